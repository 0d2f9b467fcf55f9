package com.fenvozo.ffmob.common.adservices;

import android.app.Activity;

import com.fenvozo.ffmob.ServerConfig;
import com.fenvozo.ffmob.common.init.CommonInit;
import com.fenvozo.ffmob.common.network.HttpResponse2;
import com.fenvozo.ffmob.common.network.NetClient;
import com.fenvozo.ffmob.common.network.NetRequest;
import com.fenvozo.ffmob.common.network.PlainRequest;
import com.fenvozo.ffmob.common.status.APPStatus;
import com.fenvozo.ffmob.common.status.DeviceStatus;
import com.fenvozo.ffmob.common.status.StatusManager;

import org.json.JSONObject;

/**
 * Asks the ADX host that ServerConfig names (host + "/ad") for the ads of a slot. The request
 * carries the slot, the size and count asked for, the styles that the host activity's
 * "sdk_req_ext" extra asks for under posId + "_tmids", and the device and app status. The
 * answer is {"code":0,"msg":"","ad":{...}}, without "ad" when the host has none for the slot;
 * any JSON answer goes to onResponse, no answer or another one to onFailure, both on the
 * network thread. StatusManager and CommonInit are initialised first.
 */
public class AdLoader {

    public static AdLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AdLoader() {
    }

    public void loadAd(AdMeta meta, final AdCallback callback) {
        DeviceStatus device = StatusManager.getInstance().getDeviceStatus();
        Activity activity = CommonInit.getHostActivity();
        APPStatus app = activity != null ? new APPStatus(activity) : StatusManager.getInstance().getAppStatus();
        NetRequest request = new PlainRequest(ServerConfig.getInstance().getHost() + "/ad", NetRequest.Method.GET, null,
                new PlainRequest.Listener() {
                    @Override
                    public void onResponse(PlainRequest request, HttpResponse2 response) {
                        JSONObject answer;
                        try {
                            answer = response.getStatusCode() == 200 ? new JSONObject(response.readBody()) : null;
                        } catch (Exception e) {
                            answer = null;
                        }
                        if (answer != null) {
                            callback.onResponse(answer);
                        } else {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onException(Exception exception) {
                        callback.onFailure();
                    }
                });
        request.addParam("appid", meta.getAppId())
                .addParam("posid", meta.getPosId())
                .addParam("w", String.valueOf(meta.getWidth()))
                .addParam("h", String.valueOf(meta.getHeight()))
                .addParam("count", String.valueOf(meta.getCount()))
                .addParam("tmids", app.getExtra(meta.getPosId() + "_tmids"))
                .addParam("appname", ServerConfig.getInstance().getAppName())
                .addParam("app", app.getAppName())
                .addParam("pkg", app.getPackageName())
                .addParam("ver", app.getVersionName())
                .addParam("did", device.getDeviceId())
                .addParam("aid", device.getAndroidId())
                .addParam("ip", device.getDeviceKey())
                .addParam("ua", device.getUserAgent())
                .addParam("os", device.getOsVersion())
                .addParam("model", device.model)
                .addParam("make", device.manufacturer)
                .addParam("sw", String.valueOf(device.getScreenWidth()))
                .addParam("sh", String.valueOf(device.getScreenHeight()))
                .addParam("dpi", String.valueOf(device.getDpi()))
                .addParam("carrier", device.getCarrier().name())
                .addParam("conn", device.getConnectionType())
                .addParam("lang", device.getLanguage())
                .addParam("lat", device.getLatitude())
                .addParam("lon", device.getLongitude())
                .addParam("channel", device.getAppChannel())
                .addParam("sys", String.valueOf(device.getSystemFlag()));
        NetClient.getInstance().submit(request, NetClient.Priority.High);
    }

    private static final class InstanceHolder {
        private static final AdLoader INSTANCE = new AdLoader();
    }
}
