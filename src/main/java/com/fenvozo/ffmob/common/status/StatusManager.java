/*
 * A process-wide singleton holds one DeviceStatus and one APPStatus, both built from the Context
 * passed to the first init call. Later init calls create nothing new. Both getters return null
 * until init has run.
 */
package com.fenvozo.ffmob.common.status;

import android.content.Context;

public class StatusManager {


    private DeviceStatus deviceStatus;
    private APPStatus appStatus;

    private boolean initialized = false;

    private StatusManager(){

    }

    public static StatusManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public void init(Context context){
        if(!initialized){
            deviceStatus = new DeviceStatus(context);
            appStatus = new APPStatus(context);
        }
        initialized = true;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public APPStatus getAppStatus() {
        return appStatus;
    }

    /**
     * The holder class is initialized only when getInstance first uses it, and JVM class
     * initialization creates INSTANCE exactly once.
     */
    private static class SingletonHolder {
        private static final StatusManager INSTANCE = new StatusManager();
    }
}
