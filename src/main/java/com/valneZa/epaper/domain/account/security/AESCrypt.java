/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, and exchanges the
 * ciphertext as single-line Base64. The string methods turn the password into a key with
 * toKeySpec, then call the byte-array methods with the class-level IV. Decrypt reverses encrypt
 * step for step, so text only round-trips when both sides use the same password and the same IV. A
 * missing UTF-8 encoding is rethrown as GeneralSecurityException.
 */
package com.valneZa.epaper.domain.account.security;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESCrypt {
    /**
     * A shared 16-byte array is passed as the IV to every call made from the string methods, and
     * nothing in the class ever writes to it.
     */
    private static final byte[] iv = new byte[16];

    private static void trace(String message, String text) {
    }

    private static void traceBytes(String message, byte[] bytes) {
    }

    public static String encrypt(String password, String message) throws GeneralSecurityException {
        try {
            SecretKeySpec key = toKeySpec(password);
            trace("message", message);
            String base64EncodedCipherText = Base64.encodeToString(encrypt(key, iv, message.getBytes("UTF-8")), Base64.NO_WRAP);
            trace("Base64.NO_WRAP", base64EncodedCipherText);
            return base64EncodedCipherText;
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    public static String decrypt(String password, String base64EncodedCipherText) throws GeneralSecurityException {
        try {
            SecretKeySpec key = toKeySpec(password);
            trace("base64EncodedCipherText", base64EncodedCipherText);
            // Must use the same NO_WRAP flag as encrypt. A malformed Base64 string makes
            // Base64.decode throw IllegalArgumentException, which is not converted to
            // GeneralSecurityException.
            byte[] cipherText = Base64.decode(base64EncodedCipherText, Base64.NO_WRAP);
            traceBytes("decodedCipherText", cipherText);
            byte[] bytes = decrypt(key, iv, cipherText);
            traceBytes("decryptedBytes", bytes);
            String message = new String(bytes, "UTF-8");
            trace("message", message);
            return message;
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    private static SecretKeySpec toKeySpec(String password) {
        byte[] keyBytes = new byte[32];
        byte[] passwordBytes = password.getBytes();
        // The key is always 32 bytes, so AES-256 is used. A 10-byte password fills bytes 0 to 9
        // and leaves the rest zero, and a 40-byte password keeps only its first 32 bytes. getBytes
        // uses the platform default charset here, unlike the UTF-8 used for messages.
        int length = passwordBytes.length <= keyBytes.length ? passwordBytes.length : keyBytes.length;
        for (int i = 0; i < length; i++) {
            keyBytes[i] = passwordBytes[i];
        }
        return new SecretKeySpec(keyBytes, "AES");
    }

    public static byte[] encrypt(SecretKeySpec key, byte[] iv, byte[] message) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] cipherText = cipher.doFinal(message);
        traceBytes("cipherText", cipherText);
        return cipherText;
    }

    public static byte[] decrypt(SecretKeySpec key, byte[] iv, byte[] decodedCipherText) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] decryptedBytes = cipher.doFinal(decodedCipherText);
        traceBytes("decryptedBytes", decryptedBytes);
        return decryptedBytes;
    }
}
