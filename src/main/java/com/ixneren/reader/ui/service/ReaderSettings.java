package com.ixneren.reader.ui.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixneren.reader.ui.util.ReadSettings;
import com.mianfei.book.R;

/**
 * The eye shield of the reading screen: a warm layer over the page while it is on, kept in the
 * reading settings.
 */
public class ReaderSettings {
    private Context context;

    public void init(Context context) {
        this.context = context;
        applyEyeShield();
    }

    public void setEyeShieldEnabled(boolean enabled) {
        ReadSettings.getInstance().setEyeMode(enabled);
        applyEyeShield();
    }

    private void applyEyeShield() {
        View shield = context instanceof Activity ? ((Activity) context).findViewById(R.id.read_eye_shield) : null;
        if (shield != null) {
            shield.setVisibility(ReadSettings.getInstance().isEyeMode() ? View.VISIBLE : View.GONE);
        }
    }
}
