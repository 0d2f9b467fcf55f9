package com.ixneren.dbservice.common;

import android.content.Context;
import android.graphics.Movie;

import com.ixneren.dbservice.Exception.ErrorMsgException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * File helpers: existence, whole-file text read and write, asset copy, MD5 check, and the GIF
 * pictures of ads, cached as Constants.IMG_DIR/<last part of the URL>.
 */
public class BookFileChecker {

    public static boolean fileExists(String path) {
        return null != path && new File(path).isFile();
    }

    /**
     * A file that is not there reads as empty, as a config that was never saved.
     */
    public static String readFile(String path, String charsetName) throws ErrorMsgException {
        if (!fileExists(path)) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return new String(readBytes(in), charsetName);
        } catch (IOException e) {
            throw new ErrorMsgException("读取文件失败: " + path);
        } finally {
            close(in);
        }
    }

    /**
     * Reads the stream to its end as UTF-8; the caller closes it.
     */
    public static String readAll(InputStream in) throws IOException {
        return new String(readBytes(in), "UTF-8");
    }

    /**
     * Writes content as UTF-8, making the parent folders. mode Context.MODE_APPEND appends,
     * anything else replaces the file.
     */
    public static boolean writeFile(String path, String content, int mode) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, (mode & Context.MODE_APPEND) != 0);
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Copies the asset assetDir/fileName to destDir/fileName.
     */
    public static boolean copyAssetFile(Context context, String assetDir, String destDir, String fileName) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetDir + "/" + fileName);
            new File(destDir).mkdirs();
            out = new FileOutputStream(new File(destDir, fileName));
            out.write(readBytes(in));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    public static boolean checkMd5(File file, String md5) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] digest = MessageDigest.getInstance("MD5").digest(readBytes(in));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString().equalsIgnoreCase(md5);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
        }
    }

    public static boolean isGifFile(String url) {
        return null != url && url.toLowerCase(Locale.US).endsWith(".gif");
    }

    public static boolean isGifCached(String url) {
        return fileExists(gifPath(url));
    }

    public static Movie decodeGifMovie(String url) {
        return Movie.decodeFile(gifPath(url));
    }

    private static String gifPath(String url) {
        return Constants.IMG_DIR + "/" + url.substring(url.lastIndexOf("/") + 1);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void close(java.io.Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
