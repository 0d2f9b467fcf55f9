// Stand-in for the game SDK's native signer (libnative-gamesdk, not here): the X-Md5-Secret of a
// request is the MD5 of the first len characters of its body, in hex, computed in Java.
package com.gm.commonlib;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class gpvm {

    public static String stringFromJNI(String body, int len) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(body.substring(0, len).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
