/*
 * Encodes s as UTF-8 bytes; a null s throws NullPointerException.
 */
package com.fentenix.utils;

import java.nio.charset.StandardCharsets;

public class ByteUtil {

    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
