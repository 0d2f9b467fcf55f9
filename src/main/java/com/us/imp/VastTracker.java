package com.us.imp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.us.utils.NetworkLoader;

import java.util.HashSet;
import java.util.Set;

/**
 * Calls a VAST ad's tracking URLs as its video plays. Events that happen once in an ad (start,
 * the quartiles, complete, skip, the creative view, full screen) are called once; pause, resume,
 * mute, unmute and clicks each time.
 */
public class VastTracker {

    public enum Event {
        RESUME("resume", false),
        SKIP("skip", true),
        CLICK_TRACKING(com.us.api.Const.PROGRESS_CLICK, false),
        PAUSE("pause", false),
        MUTE("mute", false),
        UNMUTE("unmute", false),
        FIRSTQUARTILE("firstQuartile", true),
        MIDPOINT("midpoint", true),
        THIRDQUARTILE("thirdQuartile", true),
        CREATE_VIEW("creativeView", true),
        FULL_SCREEN("fullscreen", true);

        final String vastName;
        final boolean once;

        Event(String vastName, boolean once) {
            this.vastName = vastName;
            this.once = once;
        }
    }

    private final VastModel model;
    private final Set<String> fired = new HashSet<String>();
    private boolean complete;
    private String clickId;

    public VastTracker(VastModel model) {
        this.model = model;
    }

    public VastModel getModel() {
        return model;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public void trackEvent(Event event, int total, int position) {
        if (!event.once || fired.add(event.vastName)) {
            track(event.vastName);
        }
    }

    /**
     * Calls the URLs of the tracking events of that name.
     */
    public void track(String name) {
        for (VastModel.Tracking t : model.trackings) {
            if (t.getEvent().equals(name)) {
                for (String url : t.getUrls()) {
                    NetworkLoader.send(url, null, null);
                }
            }
        }
    }

    public void onStart(int total) {
        if (fired.add("start")) {
            track("start");
        }
    }

    /**
     * Calls each "progress" tracking once playback reaches its offset.
     */
    public void onProgress(int total, int position) {
        for (VastModel.Tracking t : model.trackings) {
            if ("progress".equals(t.getEvent()) && t.getOffset() != null) {
                long offset = VastHandler.parseDuration(total, t.getOffset());
                if (offset >= 0 && position >= offset && fired.add("progress@" + t.getOffset())) {
                    for (String url : t.getUrls()) {
                        NetworkLoader.send(url, null, null);
                    }
                }
            }
        }
    }

    public void onComplete(int total) {
        complete = true;
        if (fired.add("complete")) {
            track("complete");
        }
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * Opens the ad's click-through address in the browser.
     */
    public void handleClick(Context context) {
        if (!TextUtils.isEmpty(model.getClickUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getClickUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // no browser
            }
        }
    }

    /**
     * Calls the ad's error URLs with the VAST error code in place of [ERRORCODE].
     */
    public static void reportError(VastModel model, int code) {
        for (String url : model.getErrorUrls()) {
            NetworkLoader.send(url.replace("[ERRORCODE]", String.valueOf(code)), null, null);
        }
    }
}
