/*
 * Each call makes a new SecureRandom and formats every byte as two lowercase hex digits.
 */
package com.fentenix.utils;

import java.security.SecureRandom;

public class KeyUtil {

    /**
     * A fresh session key: 32 hex characters of 16 random bytes, so its bytes make an AES-256 key.
     */
    public static String generateKey() {
        byte[] b = new byte[16];
        new SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            // %02x prints a negative byte as its unsigned value; for example, -1 becomes ff.
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
