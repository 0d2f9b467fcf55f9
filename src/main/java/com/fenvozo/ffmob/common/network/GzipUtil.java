/*
 * Compresses and decompresses byte arrays in memory with the GZIP format, each method a
 * self-contained static call with no shared state. Both methods hand null or empty input straight
 * back and return null when an exception is thrown while processing. Each closes its streams in a
 * finally block, where a failure to close is only printed.
 */
package com.fenvozo.ffmob.common.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    /**
     * 压缩数据
     * @param data  待压缩的数据
     * @return byte[] 压缩后的数据
     */
    public static byte[] compress(byte[] data) {
        byte[] output = null;

        ByteArrayOutputStream baos = null;
        GZIPOutputStream gzip = null;
        try {
            if (data != null && data.length != 0) {

                baos = new ByteArrayOutputStream();
                gzip = new GZIPOutputStream(baos);

                gzip.write(data);
                // finish() writes the remaining deflated bytes and the GZIP trailer into baos, so
                // the array taken next holds a complete GZIP stream.
                gzip.finish();

                output = baos.toByteArray();
            } else {
                // null or empty input is returned unchanged
                output = data;
            }
        } catch (Exception e) {
        	e.printStackTrace();
            // After a failure the result is null, which a caller can tell apart from the
            // unchanged-input case only by knowing it passed non-empty data.
            output = null;
        } finally {
            try {
                if (gzip != null) {
                    gzip.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }

        return output;
    }

    /**
     * 解压缩
     * @param data  带解压的压缩数据
     * @return byte[] 解压后的数据
     */
    public static byte[] decompress(byte[] data) {
        byte[] output = null;
        ByteArrayInputStream bais = null;
        ByteArrayOutputStream baos = null;
        GZIPInputStream gzip = null;

        try {
            if (data != null && data.length != 0) {

                bais = new ByteArrayInputStream(data);
                baos = new ByteArrayOutputStream();
                gzip = new GZIPInputStream(bais);

                // Reads decompressed bytes in 1024-byte chunks until read returns -1 at the end of
                // the stream; the output grows with no limit, so its size follows the uncompressed
                // size.
                byte[] buf = new byte[1024];
                int num = -1;
                while ((num = gzip.read(buf)) != -1) {
                    baos.write(buf, 0, num);
                }

                baos.flush();
                output = baos.toByteArray();
            } else {
                // null or empty input is returned unchanged
                output = data;
            }
        } catch (Exception e) {
        	e.printStackTrace();
            // Input that is not valid GZIP makes the GZIPInputStream constructor or read throw, so
            // it ends here as null.
            output = null;
        } finally {
            try {
                if (gzip != null) {
                    gzip.close();
                }
                if (bais != null) {
                    bais.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }

        return output;
    }


}
