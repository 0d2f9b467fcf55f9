package com.ixneren.reader.util.encrypt;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.ixneren.readerapi.network.ConnectUtil;
import com.ixneren.readerapi.network.ErrorMsgException;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.Logger;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.List;

/**
 * Packs device records into an encrypted frame and posts it, using one background thread started
 * by startWork.
 */
public class ClientDataBackUtil {


    HandlerThread workThread;
    boolean started = false;
    Handler handler = null;

    private ConnectUtil connectUtil;
    private Context context;


    public ClientDataBackUtil(Context context) {
        this.context = context;
        connectUtil = new ConnectUtil(this.context);
    }

    public void startWork() {
        Logger.log("ClientDataBackUtil", "startWork ");
        // Only the first call creates the thread; later calls just log.
        if (!started) {
            started = true;
            workThread = new HandlerThread(
                    "t_client_data_back_util_thread",
                    5);
            workThread.start();
            Looper threadLooper = workThread.getLooper();
            // If no looper is returned, no task is posted, but started stays true, so later calls
            // do not retry.
            if (threadLooper != null) {
                handler = new Handler(threadLooper);
                handler.post(new WorkerTask(this, threadLooper));
            }
        }
    }

    public void uploadDataList(List<DeviceInfo> dataList) throws ErrorMsgException {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        String url = UrlManager.getClientDataUrl();
        try {
            EncryptPackData dp = new EncryptPackData();
            dp.addData(dataList);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            byte[] dataBytes = new Gson().toJson(dp).getBytes("utf-8");
            // Key and id come from the same EncryptPackData, so the id in the header matches the
            // key used here.
            byte[] enDataByte = CipherUtils.encrypt(dataBytes,
                    dp.getEncryptKey());
            // header: encryption id, timestamp, payload length, then the encrypted payload
            dos.writeByte(dp.getEncryptId());
            dos.writeLong(dp.getTimeStamp());
            // The header is 13 bytes (1 + 8 + 4), so a 100-byte payload gives a 113-byte frame.
            dos.writeInt(enDataByte.length);
            dos.write(enDataByte);
            // The frame is copied out before reset, so DataWriter can reuse the buffer.
            byte[] data = bos.toByteArray();
            bos.reset();
            dos = new DataOutputStream(bos);
            DataWriter.write(data, dos);
            dataBytes = bos.toByteArray();
            this.connectUtil.postBytes(url, dataBytes);
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void uploadDeviceInfo(DeviceInfo deviceInfo) throws ErrorMsgException {
        String url = UrlManager.getClientDataUrl();
        try {
            EncryptPackData dp = new EncryptPackData();
            dp.addData(deviceInfo);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            byte[] dataBytes = new Gson().toJson(dp).getBytes("utf-8");
            byte[] enDataByte = CipherUtils.encrypt(dataBytes,
                    dp.getEncryptKey());
            // header: encryption id, timestamp, payload length, then the encrypted payload
            dos.writeByte(dp.getEncryptId());
            dos.writeLong(dp.getTimeStamp());
            dos.writeInt(enDataByte.length);
            dos.write(enDataByte);
            byte[] data = bos.toByteArray();
            bos.reset();
            dos = new DataOutputStream(bos);
            DataWriter.write(data, dos);
            dataBytes = bos.toByteArray();
            this.connectUtil.postBytes(url, dataBytes);
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
