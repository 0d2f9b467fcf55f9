// Stand-in for the LY (adpoymer) ad SDK's native ads: a request answers on the main thread with a
// view of the plain local ad (adstandin.PlainAd: title and picture), or fails for an empty slot; a
// tap on the view is its click.
package com.ly.adpoymer.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.adpoymer.interfaces.NativeListener;

import java.util.Collections;

import adstandin.PlainAd;

public class NativeManager {

    private static NativeManager instance;

    public static synchronized NativeManager getInstance(Context context) {
        PlainAd.remember(context);
        if (instance == null) {
            instance = new NativeManager();
        }
        return instance;
    }

    public void requestAd(final Activity activity, final String slotId, int count, final NativeListener listener) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slotId)) {
                    listener.onAdFailed("empty slot");
                    return;
                }
                LinearLayout view = new LinearLayout(activity);
                view.setOrientation(LinearLayout.VERTICAL);
                TextView title = new TextView(activity);
                title.setText(PlainAd.title("LY", slotId));
                view.addView(title);
                ImageView image = new ImageView(activity);
                image.setImageBitmap(PlainAd.bitmap(320, 160));
                view.addView(image);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                });
                listener.OnAdViewReceived(Collections.singletonList(view));
                listener.onAdDisplay();
            }
        });
    }

    public void NativeDestory(View view) {
    }
}
