/*
 * Pops up a bottom dialog on the bookshelf for an ad of type 1. Attaching registers the view and
 * requests the ad. A matching, visible event posts a runnable that runs 2 s later and shows
 * ShelfBottomDialog unless FrameActivity's version dialog is up or a prefs flag for that ad id is
 * set. Detaching cancels pending runnables before unregistering. The host can query and dismiss
 * the dialog.
 */
package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.dialog.ShelfBottomDialog;
import com.ixneren.reader.ui.util.AppPrefs;

/**
 * 书架广告弹窗
 */

public class AdvtisementShelfPopupView extends AdvtisementBaseView {

    private ShelfBottomDialog bottomDialog;
    /**
     * Main-thread handler, so the delayed show touches the dialog on the UI thread.
     */
    private final Handler showHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so every instance reads the same prefs object.
     */
    private static AppPrefs adPreferences = AppPrefs.getInstance();


    public AdvtisementShelfPopupView(Context context) {
        super(context);
    }

    public AdvtisementShelfPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvtisementShelfPopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void release() {
        // Only the reference is dropped; a dialog already on screen is not dismissed here.
        bottomDialog = null;
    }

    @Override
    protected void onAdResume() {

    }

    @Override
    protected void onAdPause() {

    }

    @Override
    public void onEventMainThread(AdvertData advertData) {
        if (advertData != null && !TextUtils.isEmpty(advertData.getAdvId()) && advertData.getAdvId().equals(advId) && advertData.isVisiable() && advertData.getAdType() == 1) {
            //延迟2秒弹出书架底部弹窗
            showHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean contentLogged = false;
                    if (adPreferences != null)
                        contentLogged = adPreferences.isFlagSet(advertData.getId() + "");
                    // The context must be a FrameActivity; it also decides whether a version
                    // dialog blocks this one.
                    if (!((FrameActivity) mContext).isVersionDialogShow() && !contentLogged) {
                        // Each run replaces the reference, so isDialogShowing and dismissDialog
                        // act on the newest dialog.
                        bottomDialog = ShelfBottomDialog.newInstance(advertData);
                        bottomDialog.showIn((Activity) mContext);
                    }
                }
            }, 2000);

        }
    }

    public boolean isDialogShowing() {
        if (bottomDialog != null) {
            return bottomDialog.isDialogShowing();
        }
        return false;
    }

    public void dismissDialog() {
        if (isDialogShowing()) {
            bottomDialog.dismiss();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        super.registerAdView(this);
        requestAd();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling first keeps a delayed show from running after the view leaves the window.
        showHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
        super.unregisterAdView(this);
    }
}
