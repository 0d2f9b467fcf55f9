package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.core.ViewClickListener;
import com.app.core.manager.FeedsAdManager;
import com.baidu.mobad.feeds.NativeResponse;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.ttapi.TTAdData;
import com.ixneren.ads.ttapi.TTAdHelper;
import com.ixneren.ads.utils.AdActionRouter;
import com.ixneren.ads.utils.AdReportUtils;
import com.ixneren.reader.index.entity.AdItem;
import com.common.libraries.log.Logger;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * One ad slot in the store and rankings lists. The whole view stays GONE unless bindAd recognises the ad
 * type.
 */
public class StoreAdView extends LinearLayout {

    private static final String LOG_TAG = StoreAdView.class.getSimpleName();

    private RelativeLayout nativeLayout;
    private ImageView adImageView;
    private ImageView signView;
    private TextView titleView;
    private TextView summaryView;
    private TextView clickView;
    private ImageView logoView;

    private LinearLayout placeHolderLayout;


    public StoreAdView(Context context) {
        super(context);
        initViews();
    }

    public StoreAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StoreAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.ad_store_view_layout, this);

        nativeLayout = (RelativeLayout) findViewById(R.id.layout_native);
        adImageView = (ImageView) findViewById(R.id.store_ad_image_view);
        signView = (ImageView) findViewById(R.id.store_ad_sign_view);
        titleView = (TextView) findViewById(R.id.store_ad_title_view);
        summaryView = (TextView) findViewById(R.id.store_ad_summary_view);
        clickView = (TextView) findViewById(R.id.store_ad_click);
        logoView = (ImageView) findViewById(R.id.store_ad_logo_view);
        placeHolderLayout = (LinearLayout) findViewById(R.id.layout_place_holder);
    }

    private void showContent(String title, String summary, String imageUrl) {
        titleView.setText(title);
        summaryView.setText(summary);
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        adImageView.setImageResource(R.drawable.default_book_bg_small);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, adImageView);
        }
    }

    /**
     * Also restores the default button text and drops the click listener, so a reused view never
     * forwards clicks to a previous ad.
     */
    private void resetViews() {
        setVisibility(View.GONE);
        nativeLayout.setVisibility(GONE);
        placeHolderLayout.setVisibility(GONE);
        logoView.setVisibility(GONE);
        clickView.setText(getContext().getResources().getString(R.string.ad_view_details));
        setOnClickListener(null);
    }

    /**
     * Returns with the view hidden when the item, the ad or the tracker is missing. The
     * self-rendered GDT check stands on its own; the types below form a separate else-if chain.
     * Shows are reported at most once per position id, and the id is marked before the report is
     * sent.
     */
    public void bindAd(final AdItem item, final ExposureTracker exposureTracker) {
        resetViews();
        if (item == null || item.getAd() == null) {
            return;
        }
        if (exposureTracker == null) {
            return;
        }
        Object adObject = item.getAd();
        final AdvertData advertData = item.getAdvertData();
        if (adObject instanceof NativeADDataRef) { // 广点通自渲染广告
            setVisibility(VISIBLE);
            nativeLayout.setVisibility(VISIBLE);
            final NativeADDataRef adInfo = (NativeADDataRef) adObject;
            showContent(adInfo.getTitle(), adInfo.getDesc(), adInfo.getImgUrl());
            if (adInfo.isAPP()) {
                clickView.setText(getContext().getResources().getString(R.string.ad_download));
            }
            logoView.setVisibility(VISIBLE);
            logoView.setImageResource(R.drawable.ad_gdt_sign);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((NativeADDataRef) item.getAd()).onClicked(v);
                    AdReportUtils.reportAdClick(null, item.getPositionId(), advertData);
                    if (adClickListener != null) {
                        adClickListener.onAdClick(v, item.getPositionId());
                    }
                }
            });
            if (!exposureTracker.isExposed(item.getPositionId())) {
                exposureTracker.markExposed(item.getPositionId());
                adInfo.onExposured(this);
                AdReportUtils.reportAdShow(null, item.getPositionId(), advertData);
            }
        }

        if (adObject instanceof AdvertData) { // 自有广告
            setVisibility(VISIBLE);
            nativeLayout.setVisibility(VISIBLE);
            showContent(advertData.getAdName(), advertData.getAdText(), advertData.getImageUrl());
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity) {
                        AdActionRouter.handleAdDisplayed((Activity) getContext(), advertData, null);
                    }
                    if (adClickListener != null) {
                        adClickListener.onAdClick(v, item.getPositionId());
                    }
                }
            });
            if (!exposureTracker.isExposed(item.getPositionId())) {
                exposureTracker.markExposed(item.getPositionId());
                AdReportUtils.reportAdShow(null, item.getPositionId(), advertData);
            }
        } else if (adObject instanceof NativeExpressADView) { //广点通模版渲染广告
            setVisibility(VISIBLE);
            placeHolderLayout.setVisibility(VISIBLE);
            NativeExpressADView expressADView = ((NativeExpressADView) adObject);
            // A view can have only one parent. It must be detached from its old container before
            // addView, or addView throws IllegalStateException.
            if(expressADView.getParent() instanceof ViewGroup) {
                final ViewGroup parent = (ViewGroup)expressADView.getParent();
                if(parent != null){
                    parent.removeView(expressADView);
                }
            }
            expressADView.render();
            // Drops any express view added by an earlier bind.
            placeHolderLayout.removeAllViews();
            placeHolderLayout.addView(expressADView);
            if (!exposureTracker.isExposed(item.getPositionId())) {
                exposureTracker.markExposed(item.getPositionId());
                AdReportUtils.reportAdShow(null, item.getPositionId(), advertData);
            }
        } else if (adObject instanceof TTAdData) {
            setVisibility(VISIBLE);
            nativeLayout.setVisibility(VISIBLE);
            final TTAdData adData = (TTAdData) adObject;
            showContent(adData.getTitle(), adData.getDescription(), adData.getImageUrl());
            if (adData.getInteractionType() == 4) {
                clickView.setText(getContext().getResources().getString(R.string.ad_download));
            }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = null;
                    // When the context is not an Activity, null is passed to both the click report
                    // and handleClick.
                    if (getContext() instanceof Activity) {
                        activity = (Activity) getContext();
                    }
                    TTAdData data = (TTAdData) item.getAd();
                    AdReportUtils.reportAdClick(activity, item.getPositionId(), advertData);
                    TTAdHelper.handleClick(activity, data);
                    if (adClickListener != null) {
                        adClickListener.onAdClick(v, item.getPositionId());
                    }
                }
            });
            if (!exposureTracker.isExposed(item.getPositionId())) {
                exposureTracker.markExposed(item.getPositionId());
                TTAdHelper.reportShown(adData.getShowUrls());
                AdReportUtils.reportAdShow(null, item.getPositionId(), advertData);
            }

        } else if (adObject instanceof FeedsAdManager) {
            setVisibility(VISIBLE);
            nativeLayout.setVisibility(VISIBLE);

            FeedsAdManager feedsAdManager = (FeedsAdManager) adObject;

            setVisibility(VISIBLE);
            nativeLayout.setVisibility(VISIBLE);
            // The manager fills the given views and owns their click handling, so no listener is
            // set on this view. Exposure is reported from onViewPressed rather than at bind time,
            // so nothing is reported until the manager calls back.
            feedsAdManager.bindContainer(this,
                    titleView, summaryView, adImageView, clickView, logoView, new ViewClickListener() {
                        /**
                         * 广告被点击
                         */
                        @Override
                        public void onViewClicked(View view) {
                            Logger.log(LOG_TAG, "onAdClicked_广告被点击");
                            Activity activity = null;
                            if (getContext() instanceof Activity) {
                                activity = (Activity) getContext();
                            }
                            AdReportUtils.reportAdClick(activity, item.getPositionId(), advertData);
                            if (adClickListener != null) {
                                adClickListener.onAdClick(view, item.getPositionId());
                            }
                        }

                        @Override
                        public void onViewPressed() {
                            Logger.log(LOG_TAG, "onAdShow_展示广告");
                            if (!exposureTracker.isExposed(item.getPositionId())) {
                                exposureTracker.markExposed(item.getPositionId());
                                AdReportUtils.reportAdShow(null, item.getPositionId(), advertData);
                            }
                        }
                    });
        } else if (adObject instanceof NativeResponse) { //百度自渲染广告
            setVisibility(VISIBLE);
            nativeLayout.setVisibility(VISIBLE);
            final NativeResponse bdAd = (NativeResponse) adObject;
            String imageUrl = bdAd.d();
            // The image URL falls back in order: d(), then the first entry of n(), then c(). If
            // all are empty, showContent keeps the placeholder.
            if (TextUtils.isEmpty(imageUrl) && bdAd.n() != null && !bdAd.n().isEmpty()) {
                imageUrl = (String) bdAd.n().get(0);
            }
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = bdAd.c();
            }
            showContent(bdAd.a(), bdAd.b(), imageUrl);
            if (bdAd.j()) {
                clickView.setText(getContext().getResources().getString(R.string.ad_download));
            }
            logoView.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(bdAd.i(), logoView);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = null;
                    if (getContext() instanceof Activity) {
                        activity = (Activity) getContext();
                    }
                    NativeResponse response = (NativeResponse) item.getAd();
                    AdReportUtils.reportAdClick(activity, item.getPositionId(), advertData);
                    response.b(v);
                    if (adClickListener != null) {
                        adClickListener.onAdClick(v, item.getPositionId());
                    }
                }
            });

            if (!exposureTracker.isExposed(item.getPositionId())) {
                exposureTracker.markExposed(item.getPositionId());
                bdAd.a(StoreAdView.this);
                AdReportUtils.reportAdShow(null, item.getPositionId(), advertData);
            }
        }
    }

    /**
     * Owned by the caller and keyed by position id. It decides whether a show has already been
     * reported.
     */
    public interface ExposureTracker {
        boolean isExposed(String positionId);

        void markExposed(String positionId);
    }


    public interface AdClickListener {
        void onAdClick(View view, String positionId);
    }

    /**
     * Read when a click happens, not at bind time. It can be set after bindAd, and null is
     * allowed.
     */
    private AdClickListener adClickListener;

    public void setOnAdClickListener(AdClickListener listener) {
        adClickListener = listener;
    }

}
