/*
 * Shows a popup ad for one position key over an anchor view, either as an image popup or as a GDT
 * interstitial. show first dismisses anything still displayed, then applies gates stored in
 * AppPrefs. Position GG-54 has a per-day flag that is cleared once a popup shows. Every position
 * has a minimum interval, in hours, since the last show time stored under its key. Type-4 adverts
 * with a GDT sdk id take the interstitial path, and other types load their image with ImageLoader
 * and open an AdPopupView when it arrives. The listener hears onAdShow and onAdClose, and release
 * dismisses everything and drops the activity and anchor.
 */
package com.ixneren.ads.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.listener.AdListener;
import com.ixneren.ads.view.AdPopupView;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.EarnMoneyReporter;
import com.ixneren.reader.util.EarnMoneyUtil.EarnMoneyHost;
import com.common.libraries.log.Logger;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 弹窗广告管理
 */
public class PopupAdManager {
    private static final String TAG = PopupAdManager.class.getSimpleName();

    private Activity activity;
    /**
     * Prefs key for the last show time, and also the id reported with shows, clicks and failures.
     */
    private String positionKey;
    private View anchorView;
    /**
     * Current interstitial; the callbacks compare their own ad against it to ignore loads that a
     * newer one replaced.
     */
    private InterstitialAD interstitialAd;
    private AdPopupView popupView;
    /**
     * URL of the image being loaded. dismissAll clears it, so an image arriving afterwards no
     * longer matches and is ignored.
     */
    private String imageUrl;

    public PopupAdManager(Activity activity, View anchorView, String positionKey) {
        this.activity = activity;
        this.positionKey = positionKey;
        this.anchorView = anchorView;
    }

    /**
     * 显示弹窗广告
     *
     * @param advert   广告数据
     * @param listener 状态监听
     */
    @SuppressLint("SimpleDateFormat")
    public void show(AdvertData advert, AdListener listener) {
        // Runs before validation, so even a rejected advert closes the previous popup.
        dismissAll();
        if (advert == null
                || !advert.isVisiable()
                || activity == null
                || activity.isFinishing()
                || TextUtils.isEmpty(positionKey)) { // 弹窗广告
            return;
        }

        if ("GG-54".equals(positionKey)) {
            // The key appends today's date in yyyy-MM-dd form, so there is one flag per day. It
            // defaults to true, which allows showing until a successful show stores false.
            String flagKey = positionKey + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (!AppPrefs.getInstance().getBoolean(flagKey, true)) {
                return;
            }
        }

        // 判定是否需要弹窗。
        long lastShowTime = AppPrefs.getInstance().getLongValue(positionKey);
        // showTime is in hours. For example, 2 gives 2 * 60 * 60 * 1000 = 7,200,000 ms, so a popup
        // last shown 5,400,000 ms ago is skipped, and 0 lets it show on every call.
        long showTimeLimit = advert.getShowTime() * 60 * 60 * 1000; // 单位小时
        if (System.currentTimeMillis() - lastShowTime >= showTimeLimit) {
            if (advert.getAdType() == 4) {
                // Type-4 adverts with any other sdk id are ignored here without a listener
                // callback.
                if ("GDT".equals(advert.getSdkId()) || advert.getSdkId().startsWith("GDT_SDK")) {
                    showInterstitial(advert, listener);
                }
            } else {
                showImagePopup(advert, listener);
            }
        }
    }

    /**
     * 显示图片弹窗
     */
    private void showImagePopup(final AdvertData advert, final AdListener listener) {
        // With no image URL nothing happens. Load failures and cancels have empty handlers, so the
        // listener hears nothing in those cases either.
        if (!TextUtils.isEmpty(advert.getImageUrl())) {
            imageUrl = advert.getImageUrl();
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                // The image is used only if the activity is alive, the bitmap is usable and the
                // URI still equals imageUrl; a load finishing after a newer show or release is
                // dropped.
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // 加载图片成功之后
                    if (activity != null
                            && !activity.isFinishing()
                            && loadedImage != null
                            && !loadedImage.isRecycled()
                            && imageUrl != null
                            && imageUrl.equals(imageUri)) {
                        // On this path the last show time is stored only when the popup really
                        // opens. The interstitial path stores it before loading.
                        AppPrefs.getInstance().putLongValue(positionKey, System.currentTimeMillis());
                        popupView = new AdPopupView(activity, advert, new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (listener != null) {
                                    listener.onAdClose();
                                }
                            }
                        });
                        popupView.showAt(anchorView);
                        if ("GG-54".equals(positionKey)) {
                            String flagKey = positionKey + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                            // Marks GG-54 as shown for today, so show rejects it until the date
                            // key changes.
                            AppPrefs.getInstance().putBoolean(flagKey, false);
                        }
                        AdReportUtils.reportAdShow(null, positionKey, advert);
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    /**
     * Needs both ids after the resource fallback. The last show time is saved before loading, so a
     * load that later fails still starts the interval.
     */
    private void showInterstitial(final AdvertData advert, final AdListener listener) {
        String mAppId = AdvertManager.getAdAppKey(advert.getSdkId());
        if (mAppId.isEmpty()) {
            mAppId = activity.getString(R.string.gdt_app_id);
        }
        String mAdId = AdvertManager.getAdValue(advert.getSdkId(), advert.getAdvId());
        if (mAdId.isEmpty()) {
            mAdId = activity.getString(R.string.gdt_inter_id);
        }

        if (!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mAdId)) {
            AdReportUtils.reportLoadRequest(advert, mAdId, mAppId);
            AppPrefs.getInstance().putLongValue(positionKey, System.currentTimeMillis());
            // The local ad is captured so each callback can tell whether it is still the current
            // interstitial.
            final InterstitialAD ad = new InterstitialAD(activity, mAppId, mAdId);
            interstitialAd = ad;
            interstitialAd.setADListener(new InterstitialADListener() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onADReceive() {
                    if (listener != null) {
                        // onAdShow fires before the staleness and activity checks, so the listener
                        // hears it even when the ad is then not shown.
                        listener.onAdShow();
                    }
                    if (activity == null || activity.isFinishing() || interstitialAd != ad) {
                        return;
                    }

                    ad.show();
                    if ("GG-54".equals(positionKey)) {
                        String flagKey = positionKey + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        AppPrefs.getInstance().putBoolean(flagKey, false);
                    }
                }

                @SuppressLint("DefaultLocale")
                @Override
                public void onNoAD(AdError adError) { // 广告加载失败时的回调函数
                    // Failure is always reported, with details logged only when an error object
                    // exists; the listener gets no callback here.
                    AdReportUtils.reportAdFail(positionKey, advert);
                    if (adError != null) {
                        Logger.error(TAG, String.format("showGDT, error code: %d, error msg: %s",
                                adError.getErrorCode(), adError.getErrorMsg()));
                        AdReportUtils.logSdkResponse(advert.getAdvId(), advert.getSdkId(), 2, "" + adError.getErrorCode());
                    }
                }

                @Override
                public void onADOpened() {
                }

                @Override
                public void onADExposure() {
                    AdReportUtils.reportAdShow(null, positionKey, advert);
                }

                @Override
                public void onADClicked() {
                    AdReportUtils.reportAdClick(null, positionKey, advert);
                        // The earn-event type is the sdk id plus a random digit from 0 to 4, for
                        // example "GDT3". The popup window is then closed.
                        reportEarnEvent(advert.getSdkId() + new Random().nextInt(5));

                    if (interstitialAd != null) {
                        interstitialAd.closePopupWindow();
                    }
                }

                @Override
                public void onADLeftApplication() {
                }

                @Override
                public void onADClosed() {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }
            });
            interstitialAd.loadAD();
        }
    }

        /**
         * Reports only from a host whose flag is 256, with the host's activity id.
         */
        private void reportEarnEvent(String adType) {
            if (activity != null
                    && activity instanceof EarnMoneyHost
                    && ((EarnMoneyHost) activity).getActivityFlag() == 256) {
                EarnMoneyReporter.report(((EarnMoneyHost) activity).getActivityId(),
                        0, 9, adType);
            }
        }

    /**
     * 关闭显示中的弹窗或者广告
     */
    private void dismissAll() {
        // Nulling interstitialAd makes a pending onADReceive skip show, and nulling imageUrl makes
        // a pending image load skip the popup.
        if (interstitialAd != null) {
            interstitialAd.closePopupWindow();
            interstitialAd = null;
        }
        if (popupView != null) {
            if (popupView.isShowing()) {
                popupView.dismiss();
            }
            popupView = null;
        }
        imageUrl = null;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Dropping the activity after dismissAll also makes any later show call return early.
        dismissAll();
        activity = null;
        anchorView = null;
    }

}
