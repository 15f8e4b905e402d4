/*
 * Turns a string into Base64 text with AES in CBC mode and turns that text back, with both sides
 * using the same constant key and IV bytes. encrypt zero-fills the bytes to whole blocks because
 * the cipher adds no padding, and decrypt trims that fill off again. Both methods print any
 * exception and return an empty string rather than throw.
 */
package com.huawei.dbank.mediaq.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher
  {
    public static String encrypt(String plainText)
    {
        String encryptedText = "";

        try
        {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();
            byte[] inBuf = plainText.getBytes();
            int size = inBuf.length;
            // NoPadding: zero-fill up to a whole number of blocks
            if (size % blockSize != 0)
            {
                // AES blocks are 16 bytes, so 20 input bytes give 20 + (16 - 4) = 32, and the tail
                // of the new array stays zero.
                size = size + (blockSize - (size % blockSize));
            }
            byte[] plainTextBytes = new byte[size];
            System.arraycopy(inBuf, 0, plainTextBytes, 0, inBuf.length);

            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES"),
                        new IvParameterSpec("YOUR_AES_KEY_16B".getBytes()));
            byte[] encrypted = cipher.doFinal(plainTextBytes);
            byte[] encodeBytes = Base64.encode(encrypted, Base64.DEFAULT);
            encryptedText = new String(encodeBytes);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return encryptedText;
    }

    public static String decrypt(String encryptedText)
    {
        String decryptedText = "";
        try
        {
            byte[] inBuf = encryptedText.getBytes();
            byte[] decodeBytes = Base64.decode(inBuf, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES"),
                        new IvParameterSpec("YOUR_AES_KEY_16B".getBytes()));
            // Input whose decoded length is not a whole number of blocks fails here, and the
            // method returns an empty string.
            byte[] decrypted = cipher.doFinal(decodeBytes);

            // trim() drops the zero padding added on encryption
            String plainBytes = new String(decrypted);
            // trim also removes any whitespace that the original text began or ended with.
            decryptedText = plainBytes.trim();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return decryptedText;
    }
  }
