/*
 * Decodes a Base64 string, DES-decrypts it in CBC mode with PKCS5 padding under a key built from
 * the given string, and returns the text; decryptBytes does the cipher work and decryptText turns
 * any failure into the empty string.
 */
package com.ralmevia.queen.topic;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesDecryptor {
    public static final String ALGORITHM = "DES/CBC/PKCS5Padding";
    public static final String EMPTY_STRING = "";

    public static String decryptText(String key, String encryptContent) {
        String decryptText = EMPTY_STRING;
        try {
            // Base64 flag 0 is Base64.DEFAULT, and the decrypted bytes become a String in the
            // platform default charset.
            decryptText = new String(decryptBytes(key, Base64.decode(encryptContent, 0)));
        } catch (Exception e) {
            // on failure the empty string is returned
        }
        return decryptText;
    }

    private static byte[] decryptBytes(String key, byte[] encodeBytes) throws Exception {
        byte[] decodeByte;
        try {
            // DESKeySpec reads the first 8 bytes of the key's default-charset bytes and throws if
            // there are fewer than 8.
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, new IvParameterSpec(EMPTY_STRING.getBytes()));
            decodeByte = cipher.doFinal(encodeBytes);
        } catch (Exception e) {
            // Every failure is rethrown as a plain Exception with the original as its cause, so
            // callers handle one type.
            throw new Exception(e);
        }
        return decodeByte;
    }
}
