package com.ixneren.reader.util.encrypt;

import android.os.Looper;

import com.ixneren.readerapi.network.ErrorMsgException;

import java.util.Collections;

/**
 * The upload thread's one job: sends this device's record, then ends the thread.
 */
public class WorkerTask implements Runnable {
    private final ClientDataBackUtil util;
    private final Looper looper;

    public WorkerTask(ClientDataBackUtil util, Looper looper) {
        this.util = util;
        this.looper = looper;
    }

    @Override
    public void run() {
        try {
            util.uploadDataList(Collections.singletonList(ClientEncryptUtil.getDeviceInfo()));
        } catch (ErrorMsgException e) {
            e.printStackTrace();
        }
        looper.quit();
    }
}
