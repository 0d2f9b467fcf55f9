package com.ixneren.ads.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdActionRouter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A popup ad: the ad's image in the middle of the screen with a close button; a tap on the image
 * opens the ad.
 */
public class AdPopupView extends PopupWindow {
    private final Activity activity;

    public AdPopupView(final Activity activity, final AdvertData advert, OnDismissListener dismissListener) {
        super(new FrameLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        FrameLayout content = (FrameLayout) getContentView();
        content.setBackgroundColor(0x99000000);
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        ImageLoader.getInstance().displayImage(advert.getImageUrl(), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdActionRouter.handleAdDisplayed(activity, advert, null);
                dismiss();
            }
        });
        content.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ImageView close = new ImageView(activity);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(dismissListener);
    }

    public void showAt(View anchor) {
        View parent = anchor != null ? anchor : activity.getWindow().getDecorView();
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
