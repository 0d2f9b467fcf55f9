package com.ixneren.reader.util.encrypt;

import com.ixneren.readerapi.network.ContentService;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of one upload. They are encrypted with the server's public key that the id in the
 * frame's header names, as the log uploads are.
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

    public String getEncryptKey() {
        return ContentService.publicKeys[encryptId];
    }
}
