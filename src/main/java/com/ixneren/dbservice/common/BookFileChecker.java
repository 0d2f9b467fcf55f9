package com.ixneren.dbservice.common;

import com.ixneren.dbservice.Exception.ErrorMsgException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Placeholder (app start): file helpers, only the members the start path calls; the database
 * issue owns this package.
 */
public class BookFileChecker {

    public static boolean fileExists(String path) {
        return new File(path).isFile();
    }

    public static String readAll(InputStream in) throws IOException {
        return readBytes(in).toString("UTF-8");
    }

    private static ByteArrayOutputStream readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out;
    }

    /**
     * "" when the file does not exist.
     */
    public static String readFile(String path, String charset) throws ErrorMsgException {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            return readBytes(in).toString(charset);
        } catch (IOException e) {
            throw new ErrorMsgException(e.getMessage());
        }
    }

    /**
     * mode 0 replaces the file's content, any other mode appends.
     */
    public static void writeFile(String path, String content, int mode) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file, mode != 0)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
