package com.fentenix.utils.security;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Big-endian ints, and byte blocks written as their length then their bytes.
 */
public class StreamCodec {

    public static void writeInt(int value, OutputStream out) throws IOException {
        new DataOutputStream(out).writeInt(value);
    }

    public static void writeBytes(byte[] data, OutputStream out) throws IOException {
        writeInt(data.length, out);
        out.write(data);
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        int n = din.readInt();
        if (n < 0 || n > in.available()) {
            throw new IOException("bad block length " + n);
        }
        byte[] b = new byte[n];
        din.readFully(b);
        return b;
    }
}
