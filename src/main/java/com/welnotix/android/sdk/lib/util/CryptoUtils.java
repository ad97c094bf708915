/*
 * Codec encrypts and decrypts text with AES under one fixed built-in key, carrying the ciphertext
 * as Base64, and Hasher makes an MD5 hex digest. Both read text as UTF-8 and turn any checked
 * crypto or encoding exception into IllegalStateException.
 */
package com.welnotix.android.sdk.lib.util;

import android.util.Base64;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {

    private CryptoUtils() {
    }

    /** Reversible encryption of stored secrets (AES, Base64 text). */
    public static final class Codec {
        /**
         * The key bytes come from the string in the default charset; AES accepts only 16, 24 or 32
         * of them.
         */
        private static final SecretKeySpec KEY = new SecretKeySpec("welnotix.codec.k".getBytes(), "AES");

        public static String encrypt(String text) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, KEY);
                // NO_WRAP keeps the Base64 on one line, and decrypt decodes with the same flag.
                return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
            } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        public static String decrypt(String text) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, KEY);
                // Text not made by encrypt fails in doFinal and surfaces as IllegalStateException.
                return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
            } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** One-way hash (MD5, lower-case hex). */
    public static final class Hasher {
        public static String hash(String text) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
                // The digest is read as a positive number and zero-padded to 32 hex digits, so
                // leading zero bytes are kept.
                return String.format("%032x", new BigInteger(1, digest));
            } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
