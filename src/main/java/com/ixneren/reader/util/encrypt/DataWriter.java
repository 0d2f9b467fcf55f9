package com.ixneren.reader.util.encrypt;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes one length-prefixed frame.
 */
public class DataWriter {

    public static void write(byte[] data, DataOutputStream out) throws IOException {
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }
}
