/*
 * Builds the params of a CreateClientRequest and recomputes nsp_key: the secret string followed by
 * each other parameter's name and value in list order, MD5-hashed and upper-cased.
 */
package com.huawei.dbank.mediaq.request;

import static org.junit.Assert.assertEquals;

import com.huawei.dbank.base.service.text.TextUtils2;

import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** nsp_key: the upper-case MD5 of the secret followed by every other name and value, in order. */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    @Test
    public void nspKeySignsEveryOtherParameterInOrder() {
        CreateClientRequest request = new CreateClientRequest(null, "http://127.0.0.1/rest.php");
        request.buildParams();

        // The secret that this request's signature uses.
        StringBuilder text = new StringBuilder("YOUR_APP_SECRET");
        String key = null;
        for (NameValuePair p : (List<NameValuePair>) request.params) {
            if (p.getName().equals("nsp_key")) {
                key = p.getValue();
            } else {
                // Names and values are appended with no separator, in the order of the params
                // list. nsp_key itself is left out wherever it appears.
                text.append(p.getName()).append(p.getValue());
            }
        }
        assertEquals(TextUtils2.md5(text.toString()).toUpperCase(), key);
    }
}
