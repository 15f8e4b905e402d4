/*
 * Checks the Digest login header against a value the test computes itself, and checks that the
 * stored-password cipher round-trips. AuthTokenizer parses the challenge, DigestAuthHeader answers
 * it, and a regex reads the quoted fields back.
 */
package com.huawei.dbank.mediaq.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.dbank.base.service.text.TextUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login's Digest answer to the server's challenge, and the cipher of the stored password. */
@RunWith(RobolectricTestRunner.class)
public class CredentialsTest {

    @Test
    public void digestHeaderAnswersTheChallengeAsRfc2617() {
        DigestAuthHeader header = new AuthTokenizer(
                "Digest realm=\"NSP Passport\", qop=\"auth\", nonce=\"n0nce\", opaque=\"0paque\"").parseAuthParams();
        String value = header.buildDigestHeader("user@mail.com", "secret", "POST", "/auth");

        Map<String, String> f = new HashMap<>();
        // Collects every key="value" pair. The response check below takes nc and cnonce from this
        // map, as the header chose them.
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(value);
        while (m.find()) {
            f.put(m.group(1), m.group(2));
        }
        assertTrue(value.startsWith("Digest "));
        assertEquals("NSP Passport", f.get("realm"));
        assertEquals("0paque", f.get("opaque"));
        String ha1 = TextUtils2.md5("user@mail.com:NSP Passport:secret");
        String ha2 = TextUtils2.md5("POST:/auth");
        // response = MD5(HA1:nonce:nc:cnonce:qop:HA2), where HA1 = MD5(user:realm:password) and
        // HA2 = MD5(method:uri). Here qop is auth and the nonce is n0nce.
        assertEquals(TextUtils2.md5(ha1 + ":n0nce:" + f.get("nc") + ":" + f.get("cnonce") + ":auth:" + ha2),
                f.get("response"));
    }

    @Test
    public void storedPasswordCipherRoundTripsAndHidesThePassword() {
        String sealed = AesCipher.encrypt("pass word");
        assertNotEquals("pass word", sealed);
        assertEquals("pass word", AesCipher.decrypt(sealed));
        // "pass word" is 9 bytes and fits in one AES block. This string is 32 bytes, two full
        // blocks, so input longer than one block must round-trip too.
        assertEquals("a-password-of-more-than-16-bytes", AesCipher.decrypt(AesCipher.encrypt("a-password-of-more-than-16-bytes")));
    }
}
