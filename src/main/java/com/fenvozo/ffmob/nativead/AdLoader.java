package com.fenvozo.ffmob.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fenvozo.ffmob.ServerConfig;
import com.fenvozo.ffmob.common.Logger;
import com.fenvozo.ffmob.common.network.HttpResponse2;
import com.fenvozo.ffmob.common.network.NetClient;
import com.fenvozo.ffmob.common.network.NetRequest;
import com.fenvozo.ffmob.common.network.PlainRequest;
import com.fenvozo.ffmob.common.status.APPStatus;
import com.fenvozo.ffmob.common.status.DeviceStatus;
import com.fenvozo.ffmob.common.status.StatusManager;
import com.fenvozo.ffmob.model.AdInfo;

import org.json.JSONObject;

/**
 * Loads one native ad of an ADX slot from the host that ServerConfig names (host + "/ad"). The
 * request carries the app, the slot, the styles that the activity's "sdk_req_ext" extra asks for
 * under posId + "_tmids", and the device and app status. The answer is
 * {"code":0,"msg":"","ad":{AdInfo's fields}}, without "ad" when the host has none for the slot.
 */
public class AdLoader {

    private static final String TAG = "AdLoader";

    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_ANSWER = -2;

    private final Activity activity;
    private final String appId;
    private final String posId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdLoader(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        StatusManager.getInstance().init(activity.getApplicationContext());
    }

    public void loadAd(final AdLoadListener listener) {
        DeviceStatus device = StatusManager.getInstance().getDeviceStatus();
        // Built on the activity, whose intent holds the request extras.
        APPStatus app = new APPStatus(activity);
        NetRequest request = new PlainRequest(ServerConfig.getInstance().getHost() + "/ad", NetRequest.Method.GET, null,
                new PlainRequest.Listener() {
                    @Override
                    public void onResponse(PlainRequest request, HttpResponse2 response) {
                        try {
                            String body = response.readBody();
                            if (response.getStatusCode() != 200) {
                                fail(listener, response.getStatusCode(), body);
                                return;
                            }
                            JSONObject answer = new JSONObject(body);
                            if (answer.optInt("code", ERROR_ANSWER) != 0) {
                                fail(listener, answer.optInt("code", ERROR_ANSWER), answer.optString("msg"));
                                return;
                            }
                            JSONObject ad = answer.optJSONObject("ad");
                            final AdInfo adInfo = ad == null ? null : new AdInfo(ad);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdLoaded(adInfo);
                                }
                            });
                        } catch (Exception e) {
                            fail(listener, ERROR_ANSWER, String.valueOf(e.getMessage()));
                        }
                    }

                    @Override
                    public void onException(Exception exception) {
                        fail(listener, ERROR_NETWORK, String.valueOf(exception.getMessage()));
                    }
                });
        request.addParam("appid", appId)
                .addParam("posid", posId)
                .addParam("tmids", app.getExtra(posId + "_tmids"))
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
                .addParam("lang", device.getLanguage2())
                .addParam("lat", device.getLatitude())
                .addParam("lon", device.getLongitude())
                .addParam("channel", device.getAppChannel())
                .addParam("sys", String.valueOf(device.getSystemFlag()));
        NetClient.getInstance().submit(request, NetClient.Priority.High);
    }

    private void fail(final AdLoadListener listener, final int code, final String message) {
        Logger.warn(TAG, "no ad for " + posId + ": " + code + " " + message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(code, message);
            }
        });
    }
}
