package com.us.utils;

import android.net.Uri;

import com.us.api.InternalAdError;
import com.us.imp.MaterialLoader.MaterialCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's HTTP GETs, each on a background thread.
 */
public class NetworkLoader {

    /**
     * Hands the response to cb.onStreamData(status, body, content type, length) on the loading
     * thread and closes it afterwards; a failed connection goes to cb.onErrorCode.
     */
    public static void load(final String url, final MaterialCallback cb) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    int status = conn.getResponseCode();
                    InputStream is = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    try {
                        cb.onStreamData(status, is, conn.getContentType(), conn.getContentLength());
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                } catch (IOException e) {
                    cb.onErrorCode(InternalAdError.NETWORK_OTHER_ERROR.getErrorCode(),
                            InternalAdError.NETWORK_OTHER_ERROR.withMessage(e.getMessage()));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * GETs url with the query (none when empty), its values URL-encoded; cb, when given, gets the
     * answer.
     */
    public static void send(String url, String query, MaterialCallback cb) {
        if (url == null) {
            return;
        }
        String full = query == null || query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + Uri.encode(query, "&=");
        load(full, cb != null ? cb : new MaterialCallback() {
        });
    }

    public static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
