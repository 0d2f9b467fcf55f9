package com.fenvozo.ffmob.model;

import android.app.Activity;

import com.fenvozo.ffmob.common.adservices.AdTracker;
import com.fenvozo.ffmob.common.adservices.ClickReporter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One native ad of the ADX host's answer: what the app draws (its style id names the layout),
 * and the links that its exposure is reported to; ClickReporter handles its click.
 */
public class AdInfo {

    private final JSONObject json;
    private final String styleId;
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final List<String> imageUrls;
    private final String buttonText;
    private final String source;
    private final List<String> dispUrls;

    public AdInfo(JSONObject json) {
        this.json = json;
        styleId = json.optString("styleId");
        title = json.optString("title");
        desc = json.optString("desc");
        iconUrl = json.optString("iconUrl");
        imageUrls = strings(json.optJSONArray("imageUrls"));
        buttonText = json.optString("buttonText");
        source = json.optString("source");
        dispUrls = strings(json.optJSONArray("dispUrls"));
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
        ClickReporter.getInstance().handleClick(activity, json);
    }
}
