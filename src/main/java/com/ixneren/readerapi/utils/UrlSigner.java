/*
 * Builds a signed link from a base url: app and device facts go into a JSON object, which is
 * gzip-compressed and Base64-encoded, then appended with a random nonce and a millisecond
 * timestamp. buildSignedUrl uses gzipBase64 for that payload and sha1Hex for a signature over the
 * app secret, payload, nonce and timestamp. The result is null for an empty url or any failure on
 * the way.
 */
package com.ixneren.readerapi.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.ixneren.reader.ui.util.GlobalApp;
import com.mianfei.book.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class UrlSigner {

    /**
     * 对链接进行签名
     */
    public static String buildSignedUrl(Activity activity, String url) {
        String resultUrl = null;
        if (!TextUtils.isEmpty(url)) {
            JSONObject json = new JSONObject();
            try {
                json.put("apps", GlobalApp.getInstance().getPackageName());
                json.put("imei", NetworkUtil.getImei());
                json.put("nt", NetworkUtil.getNetworkType());
                json.put("os", "android");

                String md = gzipBase64(json.toString());
                // The double runs from 1.0 up to but not including 10.0, times 100000, so the
                // nonce is always six digits, e.g. 0.5 gives 5.5 and then 550000.
                String nonce = ((int) ((Math.random() * 9 + 1) * 100000)) + "";
                String timestamp = System.currentTimeMillis() + "";
                String appSecret = activity.getString(R.string.tuia_app_secret);
                StringBuffer sb = new StringBuffer(url);
                // The payload goes right after the given url with no key or separator added, so
                // the caller's url must already end where the value belongs.
                sb.append(URLEncoder.encode(md, "utf-8"));
                sb.append("&nonce=").append(nonce);
                sb.append("&timestamp=").append(timestamp);

                // The signed text uses the raw, not URL-encoded, payload, in fixed key order.
                StringBuffer temp = new StringBuffer();
                temp.append("appSecret=").append(appSecret);
                temp.append("&md=").append(md);
                temp.append("&nonce=").append(nonce);
                temp.append("&timestamp=").append(timestamp);
                String signature = sha1Hex(temp.toString());
                sb.append("&signature=").append(signature);
                resultUrl = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return resultUrl;

    }

    private static String gzipBase64(String str) {
        String encodeStr = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                GZIPOutputStream gzipout = new GZIPOutputStream(baos);
                gzipout.write(str.getBytes());
                // Closing the gzip stream first writes its trailer, so toByteArray returns a
                // complete archive.
                gzipout.close();
                byte[] result = baos.toByteArray();
                baos.flush();
                baos.close();

                encodeStr = Base64.encodeToString(result, Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return encodeStr;
    }

    private static String sha1Hex(String str) {
        String signature = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA1");
                byte[] digest = md.digest(str.getBytes());
                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < digest.length; i++) {
                    // Adding 0x100 forces three hex digits and substring drops the leading one,
                    // keeping zero padding: byte 0x0a gives 266, then "10a", then "0a".
                    hexString.append(Integer.toString((digest[i] & 0xff) + 0x100, 16)
                            .substring(1));
                }
                signature = hexString.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return signature;
    }
}
