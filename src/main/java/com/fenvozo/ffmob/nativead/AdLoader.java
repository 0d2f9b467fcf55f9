package com.fenvozo.ffmob.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fenvozo.ffmob.common.Logger;
import com.fenvozo.ffmob.common.adservices.AdCallback;
import com.fenvozo.ffmob.common.adservices.AdMeta;
import com.fenvozo.ffmob.common.init.CommonInit;
import com.fenvozo.ffmob.common.status.StatusManager;
import com.fenvozo.ffmob.model.AdInfo;

import org.json.JSONObject;

/**
 * Loads one native ad of an ADX slot through the common AdLoader, in a style that the
 * activity's "sdk_req_ext" extra asks for; the listener is called on the main thread.
 */
public class AdLoader {

    private static final String TAG = "AdLoader";

    public static final int ERROR_NO_ANSWER = -1;

    private final String appId;
    private final String posId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdLoader(Activity activity, String appId, String posId) {
        this.appId = appId;
        this.posId = posId;
        StatusManager.getInstance().init(activity.getApplicationContext());
        CommonInit.init(activity);
    }

    public void loadAd(final AdLoadListener listener) {
        com.fenvozo.ffmob.common.adservices.AdLoader.getInstance().loadAd(new AdMeta(posId, appId, 0, 0, 1), new AdCallback() {
            @Override
            public void onResponse(final JSONObject result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int code = result.optInt("code", ERROR_NO_ANSWER);
                        JSONObject ad = result.optJSONObject("ad");
                        if (code != 0) {
                            Logger.warn(TAG, "no ad for " + posId + ": " + code);
                            listener.onAdFailed(code, result.optString("msg"));
                        } else {
                            listener.onAdLoaded(ad == null ? null : new AdInfo(ad));
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdFailed(ERROR_NO_ANSWER, "no answer from the ADX host");
                    }
                });
            }
        });
    }
}
