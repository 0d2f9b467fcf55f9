// Stand-in for the 360 Torch ad SDK's native ad: the plain local ad of a space (adstandin.PlainAd)
// as its content JSON (title, desc, logo, btntext, contentimg); no video. A click answers its
// callback with action 0 (nothing opened); the exposure is taken, nothing counted.
package com.ak.torch.shell.nati;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.ak.torch.common.base.ActionCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import adstandin.PlainAd;

public class TorchNativeAd {

    private final String spaceId;

    public TorchNativeAd(String spaceId) {
        this.spaceId = spaceId;
    }

    public JSONObject getContent() {
        JSONObject o = new JSONObject();
        try {
            o.put("title", PlainAd.title("360", spaceId));
            o.put("desc", PlainAd.text("360"));
            o.put("logo", PlainAd.imageUrl());
            o.put("btntext", "查看");
            o.put("contentimg", PlainAd.imageUrl());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    public boolean hasVideo() {
        return false;
    }

    public String getKey() {
        return spaceId;
    }

    public void onAdShowed(View view) {
    }

    public void onAdClick(Activity activity, View view, int type, ActionCallBack callBack, Point down, Point up) {
        if (callBack != null) {
            callBack.onAction(0, new JSONObject());
        }
    }
}
