package com.us.imp.internal;

import com.us.api.AdSdk;
import com.us.api.Const;
import com.us.api.InternalAdError;
import com.us.imp.MaterialLoader.MaterialCallback;
import com.us.imp.internal.loader.AdInfo;
import com.us.imp.internal.loader.LoaderSettings;
import com.us.utils.NetworkLoader;
import com.us.utils.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the ad server for the ads of one placement (Const.BASE_URL + "b"). The answer
 * {"code":0,"ads":[...]} reaches the callback's onInternalResult on the UI thread; a failed
 * request or a non-zero code reaches onInternalFailed.
 */
public class AdListRequest {

    private final String posId;
    private int adSize;
    private int requestCount = 1;
    private boolean preload;
    private MaterialCallback callback;

    public AdListRequest(String posId) {
        this.posId = posId;
    }

    public void setAdSize(int adSize) {
        this.adSize = adSize;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public void setPreload() {
        preload = true;
    }

    public void setCallback(MaterialCallback callback) {
        this.callback = callback;
    }

    public void load() {
        String url = Const.BASE_URL + "b?pos=" + posId + "&mid=" + AdSdk.getPublisherId() + "&size=" + adSize
                + "&num=" + requestCount + "&preload=" + (preload ? 1 : 0) + "&reward=" + (LoaderSettings.isSupportReward() ? 1 : 0)
                + "&lv=" + Const.SDK_VERSION;
        NetworkLoader.load(url, new MaterialCallback() {
            @Override
            public void onStreamData(int status, InputStream is, String type, int length) {
                if (status != 200) {
                    deliver(new StatsReporter(null, status));
                    return;
                }
                try {
                    JSONObject answer = new JSONObject(NetworkLoader.readStream(is));
                    int code = answer.optInt("code", -1);
                    List<AdInfo> ads = new ArrayList<AdInfo>();
                    JSONArray list = answer.optJSONArray("ads");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        ads.add(AdInfo.fromJson(list.getJSONObject(i), posId));
                    }
                    deliver(new StatsReporter(code == 0 ? ads : null, code));
                } catch (Exception e) {
                    deliver(new StatsReporter(null, InternalAdError.EXCEPTION_ERROR.getErrorCode()));
                }
            }

            @Override
            public void onErrorCode(int errorCode, InternalAdError error) {
                deliver(new StatsReporter(null, errorCode));
            }
        });
    }

    private void deliver(final StatsReporter result) {
        if (callback == null) {
            return;
        }
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.getAds() != null) {
                    callback.onInternalResult(result);
                } else {
                    callback.onInternalFailed(result);
                }
            }
        });
    }
}
