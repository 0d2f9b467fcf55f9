/*
 * Renders one feed ad inside a vertical layout inflated from ad_board_view_layout. Depending on
 * the runtime type of the ad object, it shows a title/summary/image card, a full-width banner
 * image, or hands its container to a FeedsAdManager. bindAd calls reset first, so a reused view
 * starts fully cleared and then shows only the parts the chosen type needs. Show reports are
 * deduplicated per position ID through the caller's AdExposureCallback. The card image loads
 * asynchronously, and the image view's tag holds the expected URL so that a late load for an
 * earlier ad is dropped.
 */
package com.ixneren.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.core.ViewLifecycleListener;
import com.app.core.manager.FeedsAdManager;
import com.baidu.mobad.feeds.NativeResponse;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.ttapi.TTAdData;
import com.ixneren.ads.ttapi.TTAdHelper;
import com.ixneren.ads.utils.AdReportUtils;
import com.ixneren.reader.index.adapter.BookAdapter;
import com.ixneren.reader.index.entity.AdItem;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qq.e.ads.nativ.NativeADDataRef;

public class BoardAdView extends LinearLayout {

    /**
     * Emptied and hidden by reset; passed to FeedsAdManager.bindViews as the container for that ad
     * type.
     */
    private AdRelativeLayout adLayout;
    private View signView;
    private View contentLayout;
    private ImageView imageView;
    private TextView titleView;
    private TextView summaryView;
    private ImageView logoView;
    private ImageView bannerView;
    /**
     * Made visible by showAdContent and showBanner and hidden by reset; it is also handed to
     * FeedsAdManager.bindViews.
     */
    private View topSpaceView;

    protected BoardAdView(Context context) {
        this(context, null);
    }

    public BoardAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BoardAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Leaves every part hidden until bindAd shows what it needs; the logo starts INVISIBLE here
     * (keeping its space) but reset makes it GONE.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.ad_board_view_layout, this);

        adLayout = (AdRelativeLayout) findViewById(R.id.board_ad_layout);
        signView = findViewById(R.id.board_ad_sign_view);
        contentLayout = findViewById(R.id.board_ad_content_layout);
        imageView = (ImageView) findViewById(R.id.board_ad_image_view);
        bannerView = (ImageView) findViewById(R.id.board_ad_image_banner_view);
        titleView = (TextView) findViewById(R.id.board_ad_title_view);
        titleView.setVisibility(GONE);
        summaryView = (TextView) findViewById(R.id.board_ad_summary_view);

        signView.setVisibility(GONE);
        contentLayout.setVisibility(GONE);

        logoView = (ImageView) findViewById(R.id.board_ad_logo_view);
        logoView.setVisibility(INVISIBLE);

        topSpaceView = findViewById(R.id.top_space_view);
        topSpaceView.setVisibility(GONE);
    }

    /**
     * Only true after showAdContent ran for the current bind, since reset hides contentLayout on
     * every bind.
     */
    public boolean isContentVisible() {
        return contentLayout.getVisibility() == View.VISIBLE;
    }


    public void bindAd(final AdItem item, AdExposureCallback adExposureCallback, final BookAdapter.ExposureTracker exposureTracker) {
        // Resetting before the null check means a null item or ad leaves a blank view rather than
        // the previous ad's content.
        reset();
        if (item == null || item.getAd() == null) {
            return;
        }
        Object adObject = item.getAd();
        final AdvertData advert = item.getAdvertData();
        if (adObject instanceof NativeADDataRef) { // 广点通广告
            NativeADDataRef ad = (NativeADDataRef) adObject;
            showAdContent(ad.getTitle(), ad.getDesc(), ad.getImgUrl());
            logoView.setVisibility(VISIBLE);
            logoView.setImageResource(R.drawable.ad_gdt_sign);
            // Guard and mark run before reporting, so rebinding the same position while scrolling
            // reports the show once per position while the callback remembers it.
            if (!adExposureCallback.isExposed(item.getPositionId())) {
                adExposureCallback.markExposed(item.getPositionId());
                // The GDT ad gets this view as the exposed view, only on the first exposure of the
                // position.
                ad.onExposured(this);
                AdReportUtils.reportAdShow(null, item.getPositionId(), advert);
            }
        } else if (adObject instanceof AdvertData) { // 自有广告
            AdvertData ad = (AdvertData) adObject;
            // These three ad IDs get a banner-only layout with no title or summary; every other
            // own ad uses the card.
            if (ad.getAdvId().equals("GG-69") || ad.getAdvId().equals("GG-70") || ad.getAdvId().equals("GG-71")) {
                showBanner(ad.getImageUrl());
            } else {
                showAdContent(ad.getAdName(), ad.getAdText(), ad.getImageUrl());
            }
            logoView.setVisibility(INVISIBLE);
            if (!adExposureCallback.isExposed(item.getPositionId())) {
                adExposureCallback.markExposed(item.getPositionId());
                // Only own ads are passed to setAdvert; the other branches do not call it.
                adExposureCallback.setAdvert(ad);
                AdReportUtils.reportAdShow(null, item.getPositionId(), ad);
            }
        } else if (adObject instanceof TTAdData) { // 穿山甲广告
            TTAdData ad = (TTAdData) adObject;
            showAdContent(ad.getTitle(), ad.getDescription(), ad.getImageUrl());
            logoView.setVisibility(INVISIBLE);
            if (!adExposureCallback.isExposed(item.getPositionId())) {
                adExposureCallback.markExposed(item.getPositionId());
                // TT show tracking is sent through the ad's own show URLs, in addition to the
                // app's reportAdShow.
                TTAdHelper.reportShown(ad.getShowUrls());
                AdReportUtils.reportAdShow(null, item.getPositionId(), advert);
            }
        } else if (adObject instanceof NativeResponse) { //百度自渲染广告
            NativeResponse nativeResponse = (NativeResponse) adObject;
            logoView.setVisibility(VISIBLE);
            // The string from h() is loaded into the logo and the one from d() into the banner;
            // a(bannerView) is called only on the first exposure.
            ImageLoader.getInstance().displayImage(nativeResponse.h(), logoView);
            showBanner(nativeResponse.d());
            if (!adExposureCallback.isExposed(item.getPositionId())) {
                adExposureCallback.markExposed(item.getPositionId());
                nativeResponse.a(bannerView);
                AdReportUtils.reportAdShow(null, item.getPositionId(), advert);
            }
        }  else if (adObject instanceof FeedsAdManager) {
            FeedsAdManager feedsAdManager = (FeedsAdManager) adObject;
            // Exposure for this type is driven by the view lifecycle callbacks, which are
            // forwarded to the adapter's tracker; card, banner and logo stay hidden from reset.
            feedsAdManager.bindViews(topSpaceView, adLayout, new ViewLifecycleListener() {

                @Override
                public void onViewAttached(View view) {
                    exposureTracker.onAdAttached();
                }

                @Override
                public void onViewShown() {
                    exposureTracker.onAdShown();
                }

                @Override
                public void onViewDetached() {
                    exposureTracker.onAdDetached();
                }
            });

            // The position is still reported once through reportAdShow, independent of the
            // tracker's attach/shown/detach events.
            if (!adExposureCallback.isExposed(item.getPositionId())) {
                adExposureCallback.markExposed(item.getPositionId());
                AdReportUtils.reportAdShow(null, item.getPositionId(), advert);
            }
        }
    }


    /**
     * Caller-owned exposure state keyed by position ID; bindAd calls isExposed, then markExposed,
     * then reports.
     */
    public interface AdExposureCallback {
        boolean isExposed(String positionId);

        void markExposed(String positionId);

        void setAdvert(AdvertData advertData);
    }

    /**
     * The placeholder is set and the tag is set to the URL before loading starts. Example: bind ad
     * A with URL a, then rebind to B with URL b before a finishes; the tag is b, so the completion
     * for a is ignored.
     */
    private void showAdContent(String title, String summary, String imageUrl) {
        titleView.setText(title);
        summaryView.setText(summary);
        // Restores FIT_XY so a FIT_CENTER chosen for a previous landscape image does not carry
        // over.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.default_book_bg_small);
        imageView.setTag(imageUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().loadImage(imageUrl, imageLoadingListener);
        }

        titleView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(VISIBLE);
        signView.setVisibility(VISIBLE);
        topSpaceView.setVisibility(VISIBLE);
    }

    /**
     * Unlike showAdContent, it does not show the content layout, title or sign; with an empty URL
     * the banner is visible but keeps whatever image it had.
     */
    private void showBanner(String imageUrl) {
        bannerView.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, bannerView);
        }
        topSpaceView.setVisibility(VISIBLE);
    }

    /**
     * One listener serves every load for this view; it resolves which load is current by comparing
     * against the tag.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Discards null, recycled or stale results; a stale URL no longer equals the tag after
            // a rebind or reset.
            if (imageUri != null && loadedImage != null && !loadedImage.isRecycled() && imageUri.equals(imageView.getTag())) {
                // Landscape images such as 300x200 use FIT_CENTER to keep their proportions, while
                // portrait or square ones are stretched with FIT_XY to fill.
                if (loadedImage.getHeight() < loadedImage.getWidth()) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                imageView.setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    public void reset() {
        titleView.setText("");
        summaryView.setText("");
        imageView.setImageResource(R.drawable.default_book_bg_small);
        bannerView.setVisibility(GONE);
        topSpaceView.setVisibility(GONE);
        // A null tag makes any pending load's URL compare unequal, so its completion is dropped.
        imageView.setTag(null);
        signView.setVisibility(GONE);
        contentLayout.setVisibility(GONE);
        logoView.setVisibility(GONE);
        // Removes any children that an earlier bind placed in the container.
        adLayout.removeAllViews();
        adLayout.setVisibility(GONE);
    }
}
