/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, using a key that is
 * always brought to exactly 16 bytes. The public encrypt and decrypt methods pass a mode flag to
 * the shared crypt routine, which builds and initialises a new Cipher on every call.
 */
package com.huawei.hwid.core.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    public static byte[] encrypt(byte[] input, byte[] skey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return crypt(input, skey, 0);
    }

    /**
     * A mode flag of 0 encrypts and any other value decrypts. If input or key is null, no cipher
     * is created and null is returned.
     */
    private static byte[] crypt(byte[] input, byte[] skey, int isType) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int i;
        byte[] result = null;
        if (!(input == null || skey == null)) {
            int inLen = input.length;
            int keyLen = skey.length;
            // Keys longer than 16 bytes keep only their first 16 bytes. Shorter keys leave the
            // remaining bytes zero, so a 10-byte key yields ebKey bytes 10 to 15 set to 0.
            if (keyLen > 16) {
                keyLen = 16;
            }
            byte[] ebKey = new byte[16];
            for (i = 0; i < 16; i++) {
                ebKey[i] = (byte) 0;
            }
            for (i = 0; i < keyLen; i++) {
                ebKey[i] = skey[i];
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The values 1 and 2 are Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE.
            int type = isType == 0 ? 1 : 2;
            SecretKeySpec sksSpec = new SecretKeySpec(ebKey, 0, 16, "AES");
            cipher.init(type, sksSpec);
            result = cipher.doFinal(input, 0, inLen);
        }
        return result;
    }

    public static byte[] decrypt(byte[] source, byte[] skey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return crypt(source, skey, 1);
    }
}
