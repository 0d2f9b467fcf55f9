package com.ixneren.reader.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.common.libraries.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageCenter {

    public static final int CODE_256 = 256;

    public static final int CODE_513 = 513;
    public static final int CODE_514 = 514;
    public static final int CODE_515 = 515;
    public static final int CODE_516 = 516;
    public static final int CODE_517 = 517;
    public static final int CODE_518 = 518;
    public static final int CODE_519 = 519;
    public static final int CODE_520 = 520;
    public static final int CODE_521 = 521;

    public static final int CODE_1025 = 1025;
    public static final int CODE_1026 = 1026;
    public static final int CODE_1031 = 1031;
    public static final int CODE_1032 = 1032;
    public static final int CODE_1027 = 1027;
    public static final int CODE_1282 = 1282;
    public static final int CODE_1283 = 1283;
    public static final int CODE_1284 = 1284;
    public static final int CODE_1285 = 1285;
    public static final int CODE_20561 = 20561;
    public static final int CODE_1286 = 1286;
    public static final int CODE_1287 = 1287;
    public static final int CODE_1288 = 1288;

    public static final int CODE_1048 = 1048;
    public static final int CODE_1049 = 1049;


    public static final int CODE_1296 = 1296;

    public static final int CODE_1537 = 1537;
    public static final int CODE_1552 = 1552;

    public static final int CODE_1793 = 1793;

    public static final int CODE_1056 = 1056;

    public static final int CODE_1312 = 1312;
    public static final int CODE_1313 = 1313;
    public static final int CODE_4100 = 4100;
    public static final int CODE_4105 = 4105;

    public static final int CODE_1538 = 1538;
    public static final int CODE_1554 = 1554;

    public static final int CODE_1553 = 1553;

    private static final String TAG = MessageCenter.class.getSimpleName();
    private static List<Handler> handlers = new ArrayList<Handler>();
    private static boolean initialized = false;
    private static boolean enabled;
    private static BroadcastReceiver ipcReceiver;

    public static final void register(final Context context) {
        initialized = true;
        ipcReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.getIntExtra("msg_pid", -1) == android.os.Process.myPid()) {
                        return;
                    }
                    IPCMessage ipcMessage = (IPCMessage) intent.getSerializableExtra("msg_data");
                    if (ipcMessage != null) {
                        if (ipcMessage.delay > 0) {
                            dispatchDelayed(IPCMessage.getMessge(ipcMessage), ipcMessage.delay);
                        } else {
                            dispatchLocally(IPCMessage.getMessge(ipcMessage));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        IntentFilter filter = new IntentFilter(GlobalApp.getInstance().getPackageName() + ".broadcast");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            GlobalApp.getInstance().registerReceiver(ipcReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            GlobalApp.getInstance().registerReceiver(ipcReceiver, filter);
        }
    }

    public synchronized static void addHandler(Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized static void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public synchronized static void dispatchLocally(Message msg) {
        String curProcesName = NetworkUtil.getCurrentProcessName(GlobalApp.getInstance());
        Logger.log(TAG, "broadcastLocally broadcast curProcessName is ==" + curProcesName + " message what is = " + msg.what);
        for (Handler handler : MessageCenter.handlers) {
            Message message = Message.obtain(msg);
            message.setTarget(handler);
            handler.sendMessage(message);
        }
    }

    public synchronized static void dispatch(Message msg) {
        if (!initialized) {
            register(GlobalApp.getInstance());
        }
        NetworkUtil.getCurrentProcessName(GlobalApp.getInstance());
        GlobalApp.getInstance().getPackageName();
        Logger.log(TAG, "broadcastLocally broadcast curProcessName is ==" + Looper.getMainLooper().getThread().getName());
        dispatchLocally(msg);
    }

    /**
     * 清空所有handler
     */
    public synchronized static void clearHandlers() {
        MessageCenter.handlers.clear();
    }

    public static final class IPCMessage implements Serializable {

        private Serializable obj;
        private int arg1;
        private int arg2;
        private int what;
        private long delay = -1;

        private static final long serialVersionUID = -335293772706863493L;

        private static IPCMessage get(Message msg, long delay) {
            IPCMessage ipcMessage = new IPCMessage();
            ipcMessage.obj = (Serializable) msg.obj;
            ipcMessage.arg1 = msg.arg1;
            ipcMessage.arg2 = msg.arg2;
            ipcMessage.what = msg.what;
            ipcMessage.delay = delay;
            return ipcMessage;
        }

        private static Message getMessge(IPCMessage message) {
            Message msg = Message.obtain();
            msg.what = message.what;
            msg.arg1 = message.arg1;
            msg.arg2 = message.arg2;
            msg.obj = message.obj;
            return msg;
        }
    }

    public synchronized static void broadcast(Message msg, long delay) {
        if (!initialized) {
            register(GlobalApp.getInstance());
        }
        final Intent intent = new Intent();
        IPCMessage ipcMessage = IPCMessage.get(msg, delay);
        intent.setAction(GlobalApp.getInstance().getPackageName() + ".broadcast");
        intent.putExtra("msg_data", ipcMessage);
        intent.putExtra("msg_pid", android.os.Process.myPid());
        GlobalApp.getInstance().sendBroadcast(intent);
        for (Handler handler : MessageCenter.handlers) {
            Message message = Message.obtain(msg);
            message.setTarget(handler);
            if (delay > 0) {
                handler.sendMessageDelayed(message, delay);
            } else {
                handler.sendMessage(message);
            }
        }
    }

    public synchronized static void dispatchDelayed(Message msg, long delay) {
        for (Handler handler : MessageCenter.handlers) {
            Message message = Message.obtain(msg);
            message.setTarget(handler);
            if (delay > 0) {
                handler.sendMessageDelayed(message, delay);
            } else {
                handler.sendMessage(message);
            }
        }
    }


    static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> myList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : myList) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }
        myList.clear();
        Logger.log(TAG, "getCurProcessName:" + processName);
        return processName;
    }


    public static void broadcastIpc(Message msg) {
        final Intent intent = new Intent();
        IPCMessage ipcMessage = IPCMessage.get(msg, -1);
        intent.setAction(GlobalApp.getInstance().getPackageName() + ".broadcast");
        intent.putExtra("msg_data", ipcMessage);
        GlobalApp.getInstance().sendBroadcast(intent);
    }

    public static void broadcastIpcSticky(Message msg) {
        final Intent intent = new Intent();
        IPCMessage ipcMessage = IPCMessage.get(msg, -1);
        intent.setAction(GlobalApp.getInstance().getPackageName() + ".broadcast");
        intent.putExtra("msg_data", ipcMessage);
        GlobalApp.getInstance().sendStickyBroadcast(intent);
    }
}
