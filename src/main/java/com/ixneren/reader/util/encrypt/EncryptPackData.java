package com.ixneren.reader.util.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The records of one upload. The key is not sent: the receiver derives it, as here, from the id
 * and time stamp in the frame's header.
 */
public class EncryptPackData {
    private final transient byte encryptId = 1;
    private final transient long timeStamp = System.currentTimeMillis();
    private final List<DeviceInfo> data = new ArrayList<>();

    public void addData(List<DeviceInfo> list) {
        data.addAll(list);
    }

    public void addData(DeviceInfo info) {
        data.add(info);
    }

    public byte getEncryptId() {
        return encryptId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public byte[] getEncryptKey() throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((encryptId + ":" + timeStamp).getBytes(StandardCharsets.UTF_8));
        return Arrays.copyOf(digest, 16);
    }
}
