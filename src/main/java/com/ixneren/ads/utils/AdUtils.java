package com.ixneren.ads.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.core.listener.SpreadAdListener;
import com.app.core.manager.AdManager;
import com.app.core.model.slot.SpreadSlot;
import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.listener.AdCallback;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The splash ad: shows the ad of the splash position in the view's ad layout and tells the
 * screen how long to stay (AdCountdownListener.scheduleClose), or to close at once when there is
 * nothing to show. A TT network ad (type 4) is loaded into the layout by the TT SDK's manager.
 * A tap on the app's own ad goes on to the main frame and opens the ad's page over it.
 */
public class AdUtils {

    private Activity activity;

    private AdCountdownListener listener;

    private final View rootView;

    private final String advId;

    public AdUtils(Activity activity, AdCountdownListener listener, View rootView, String advId) {
        this.activity = activity;
        this.listener = listener;
        this.rootView = rootView;
        this.advId = advId;
    }

    public void showAd(final AdvertData advertData) {
        if (activity == null || listener == null) {
            return;
        }
        if (advertData.isVisiable() && advertData.getAdType() == 4 && advertData.getSdkId() != null
                && advertData.getSdkId().startsWith("TT_SDK")) {
            showTtSplash(advertData);
            return;
        }
        if (!advertData.isVisiable() || TextUtils.isEmpty(advertData.getImageUrl())) {
            listener.closeAd();
            return;
        }
        ViewGroup adLayout = (ViewGroup) rootView.findViewById(com.mianfei.book.R.id.adv_plaque_view);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adLayout.removeAllViews();
        adLayout.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.getInstance().displayImage(advertData.getImageUrl(), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdActionRouter.handleAdDisplayed(activity, advertData, new AdCallback() {
                    @Override
                    public void onAdClicked() {
                        listener.closeAd();
                    }
                });
            }
        });
        rootView.findViewById(com.mianfei.book.R.id.adv_plaque_layout).setVisibility(View.VISIBLE);
        AdReportUtils.reportAdShow(activity, advId, advertData);
        listener.scheduleClose(advertData.getShowTime() > 0 ? advertData.getShowTime() : 3);
    }

    private void showTtSplash(final AdvertData advertData) {
        AdManager manager = (AdManager) GlobalApp.getInstance().getHandlers().get(AdReportUtils.TT_AD_MANAGER_CLASS);
        if (manager == null) {
            listener.closeAd();
            return;
        }
        SpreadSlot slot = new SpreadSlot();
        slot.setActivity(activity);
        slot.setContainer((RelativeLayout) rootView.findViewById(com.mianfei.book.R.id.adv_plaque_layout));
        slot.setSubContainer((RelativeLayout) rootView.findViewById(com.mianfei.book.R.id.adv_plaque_view));
        slot.setCodeId(AdvertManager.getAdValue(advertData.getSdkId(), advId));
        slot.setWidth(NetworkUtil.getScreenSize().first);
        slot.setHeight(NetworkUtil.getScreenSize().second);
        slot.setDelay(3);
        AdReportUtils.reportLoadRequest(advertData, slot.getCodeId(), "默认");
        final long showTime = advertData.getShowTime() > 0 ? advertData.getShowTime() : 3;
        manager.showAd(slot, new SpreadAdListener() {
            private boolean shown;

            @Override
            public void onAdFailed(int errorCode, String errorMessage) {
                AdReportUtils.reportAdEvent(advertData, AdReportUtils.buildAdExtJson(advertData.getAdId(), "errortype:1", "sdkre:" + errorCode));
                AdReportUtils.logSdkResponse(advId, advertData.getSdkId(), AdReportUtils.TYPE_ERROR, errorCode + "");
                if (listener != null) {
                    listener.closeAd();
                }
            }

            @Override
            public void onAdShown() {
                if (!shown && listener != null) {
                    shown = true;
                    AdReportUtils.reportAdShow(activity, advId, advertData);
                    listener.scheduleClose(showTime);
                }
            }

            @Override
            public void onAdClicked() {
                AdReportUtils.reportAdClick(activity, advId, advertData);
            }

            @Override
            public void onAdSkipped() {
                onAdClosed();
            }

            @Override
            public void onAdFinished() {
                onAdClosed();
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.closeAd();
                }
            }
        });
    }

    public void release() {
        activity = null;
        listener = null;
    }

    public interface AdCountdownListener {
        void closeAd();

        void scheduleClose(long delaySeconds);
    }
}
