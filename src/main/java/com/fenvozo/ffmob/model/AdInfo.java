package com.fenvozo.ffmob.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenvozo.ffmob.common.Logger;
import com.fenvozo.ffmob.common.adservices.AdTracker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One native ad of the ADX host's answer: what the app draws (its style id names the layout),
 * where a click leads, and the links that its exposure and click are reported to.
 */
public class AdInfo {

    private static final String TAG = "AdInfo";

    private final String styleId;
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final List<String> imageUrls;
    private final String buttonText;
    private final String source;
    private final String landingUrl;
    private final List<String> dispUrls;
    private final List<String> clickUrls;

    public AdInfo(JSONObject json) {
        styleId = json.optString("styleId");
        title = json.optString("title");
        desc = json.optString("desc");
        iconUrl = json.optString("iconUrl");
        imageUrls = strings(json.optJSONArray("imageUrls"));
        buttonText = json.optString("buttonText");
        source = json.optString("source");
        landingUrl = json.optString("landingUrl");
        dispUrls = strings(json.optJSONArray("dispUrls"));
        clickUrls = strings(json.optJSONArray("clickUrls"));
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public String getStyleId() {
        return styleId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescription() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public List<String> getImageList() {
        return imageUrls;
    }

    /**
     * The first image, null when the ad has none.
     */
    public String getImageUrl() {
        return imageUrls.isEmpty() ? null : imageUrls.get(0);
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getSource() {
        return source;
    }

    /**
     * Reports the ad as shown.
     */
    public void onExposure() {
        AdTracker.getInstance().track(dispUrls);
    }

    /**
     * Reports the click and opens the ad's landing page.
     */
    public void onClick(Activity activity) {
        AdTracker.getInstance().track(clickUrls);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl)));
        } catch (Exception e) {
            Logger.warn(TAG, "no activity opens " + landingUrl, e);
        }
    }
}
