package com.ixneren.reader.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixneren.ads.listener.AdCallback;
import com.qq.e.ads.banner.BannerView;

/**
 * Shared helper of the ad views' close buttons: whether ads get a close button comes from the
 * manifest (IS_SHOW_CLOSE), read once at start.
 */
public class WebViewCallback {

    private static final WebViewCallback INSTANCE = new WebViewCallback();

    private boolean showCloseButton;

    public static WebViewCallback getInstance() {
        return INSTANCE;
    }

    public void init() {
        showCloseButton = GlobalApp.getInstance().getIsShowCloseBtn();
    }

    /**
     * Puts a received GDT banner into the ad layout, in place of what it showed, with the close
     * button when ads get one (a tap on it hides the layout).
     */
    public void showGdtBanner(RelativeLayout layout, ImageView closeView, BannerView banner, boolean keepOthers) {
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        boolean closeInLayout = closeView != null && closeView.getParent() == layout;
        if (!keepOthers) {
            layout.removeAllViews();
        }
        layout.addView(banner, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        if (closeInLayout && closeView.getParent() == null) {
            layout.addView(closeView);
        }
        layout.setVisibility(View.VISIBLE);
        bindCloseView(null, closeView, null);
    }

    /**
     * Shows an ad's close button when ads get one; a tap on it hides the ad (the button's parent).
     */
    public void bindCloseView(AdCallback callback, final ImageView closeView, String advId) {
        if (closeView == null) {
            return;
        }
        closeView.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeView.getParent() instanceof View) {
                    ((View) closeView.getParent()).setVisibility(View.GONE);
                }
            }
        });
    }
}
