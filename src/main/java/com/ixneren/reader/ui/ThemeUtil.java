package com.ixneren.reader.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.ixneren.reader.ui.util.ReadSettings;

/**
 * Night mode of a screen: while the app is in night mode (ReadSettings' screen status), a dim
 * layer lies over the screen's content, unless the screen does not allow night mode.
 */
public class ThemeUtil {

    private static final int NIGHT_MASK_COLOR = Color.argb(0x99, 0, 0, 0);

    private Activity activity;

    private final boolean allowNight;

    private View mask;

    private ThemeUtil(Activity activity, boolean allowNight) {
        this.activity = activity;
        this.allowNight = allowNight;
    }

    public static ThemeUtil attach(Activity activity) {
        return attach(activity, true);
    }

    public static ThemeUtil attach(Activity activity, boolean allowNight) {
        ThemeUtil helper = new ThemeUtil(activity, allowNight);
        helper.applyNightMode();
        return helper;
    }

    public static boolean isNightMode() {
        return !ReadSettings.getInstance().isDayMode();
    }

    /**
     * Shows or hides the dim layer to match the current mode.
     */
    public void applyNightMode() {
        if (activity == null) {
            return;
        }
        if (allowNight && isNightMode()) {
            if (mask == null) {
                mask = new View(activity);
                mask.setBackgroundColor(NIGHT_MASK_COLOR);
                mask.setClickable(false);
                ((ViewGroup) activity.getWindow().getDecorView()).addView(mask,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mask.bringToFront();
        } else {
            removeMask();
        }
    }

    public void turnOnNightMode() {
        ReadSettings.getInstance().setScreenStatus(false);
        applyNightMode();
    }

    public void turnOffNightMode(boolean animate) {
        ReadSettings.getInstance().setScreenStatus(true);
        applyNightMode();
    }

    public void onResume() {
        applyNightMode();
    }

    public void onPause() {
    }

    public void pause() {
        onPause();
    }

    public void onFinish() {
        onFinish(true);
    }

    /**
     * The screen is closing: with an exit animation the dim layer stays until onDestroy.
     */
    public void onFinish(boolean animate) {
        if (!animate) {
            removeMask();
        }
    }

    public void onDestroy() {
        removeMask();
        activity = null;
    }

    public void release() {
        onDestroy();
    }

    private void removeMask() {
        if (mask != null && mask.getParent() != null) {
            ((ViewGroup) mask.getParent()).removeView(mask);
        }
        mask = null;
    }
}
