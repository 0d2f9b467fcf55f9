/*
 * Builds a banner-style native ad row from one of several ad SDK objects, filling an icon, title,
 * description and, in one layout, a button label. The two ad-carrying constructors inflate a
 * layout into this view using the GlobalApp context. They read bannerHeight, set the background by
 * position ID and then call bindAd, which resizes the icon for some ad types. The Object
 * constructor picks a layout with a click button for position "GG-14" and a plain one otherwise.
 * The AdInfo constructor uses an adx layout that adds a source line. The Context/AttributeSet
 * constructors inflate nothing and leave the child view fields null.
 */
package com.ixneren.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.fenvozo.ffmob.model.AdInfo;
import com.iclicash.advlib.core.ICliBundle;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.nativ.NativeADDataRef;

public class FeedsBannerView extends RelativeLayout implements View.OnClickListener {

    private View rootView;
    private TextView titleView;
    private TextView descView;
    private TextView clickView;
    private ImageView iconView;
    private ImageView gdtSignView;
    private ImageView adLogoView;
    private TextView sourceView;

    /**
     * Height in pixels from R.dimen.banner_ad_height; bindAd sizes the icon from it for Baidu and
     * AdInfo ads.
     */
    private int bannerHeight;
    public FeedsBannerView(Context context) {
        super(context);
    }

    public ImageView getmIcon() {
        return iconView;
    }

    public FeedsBannerView(Object ad, String positionId) {
        super(GlobalApp.getInstance());
        // Read before bindAd runs, because bindAd uses it to size the icon.
        bannerHeight = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.banner_ad_height);
        // clickView is only assigned for the "GG-14" layout; otherwise it stays null and bindAd
        // skips the button label.
        if (TextUtils.equals("GG-14", positionId)) {
            rootView = LayoutInflater.from(GlobalApp.getInstance()).inflate(R.layout.layout_feeds_banner_with_button_view,this,true);
            clickView = (TextView) rootView.findViewById(R.id.ad_click);
        } else {
            rootView = LayoutInflater.from(GlobalApp.getInstance()).inflate(R.layout.layout_feeds_banner_view,this,true);
        }

        iconView = (ImageView) rootView.findViewById(R.id.banner_img_icon);
        titleView = (TextView) rootView.findViewById(R.id.banner_txt_title);
        descView = (TextView) rootView.findViewById(R.id.banner_txt_dec);
        gdtSignView = (ImageView) rootView.findViewById(R.id.img_gdt_sign);
        adLogoView = (ImageView) rootView.findViewById(R.id.img_ad_logo);

        // A transparent background lets "GG-30" show whatever is behind the banner.
        // All other positions get a white background.
        if ("GG-30".equals(positionId)) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            rootView.setBackgroundColor(Color.WHITE);
        }
        bindAd(ad);
    }


    /**
     * This layout provides a source text but no sign, logo or click views, so those fields stay
     * null.
     */
    public FeedsBannerView(AdInfo adInfo, String positionId) {
        super(GlobalApp.getInstance());
        bannerHeight = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.banner_ad_height);
        rootView = LayoutInflater.from(GlobalApp.getInstance()).inflate(R.layout.feeds_banner_adx_layout,this,true);
        iconView = (ImageView) rootView.findViewById(R.id.banner_img_icon);
        titleView = (TextView) rootView.findViewById(R.id.banner_txt_title);
        descView = (TextView) rootView.findViewById(R.id.banner_txt_dec);
        sourceView = (TextView) rootView.findViewById(R.id.banner_txt_source);

        if ("GG-30".equals(positionId)) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            rootView.setBackgroundColor(Color.WHITE);
        }
        bindAd(adInfo);
    }

    public FeedsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedsBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * btnText defaults to the "view details" string and switches to the download string for app
     * ads. A null ad changes nothing. A non-null ad of an unlisted type leaves title, description
     * and image URL null and applies them, blanking the row.
     */
    public void bindAd(Object nativeAd) {
        String title = null;
        String btnText = getContext().getResources().getString(R.string.ad_view_details);
        String dec = null;
        String imgUrl = null;

        if(nativeAd != null) {
            if(nativeAd instanceof NativeADDataRef) {
                // Null checks are needed because the adx layout has no sign or logo views.
                if(gdtSignView != null) {
                    gdtSignView.setVisibility(View.VISIBLE);
                }

                if(adLogoView != null) {
                    adLogoView.setVisibility(View.GONE);
                }
                NativeADDataRef bannerData = (NativeADDataRef)nativeAd;
                imgUrl = bannerData.getIconUrl();
                title = bannerData.getTitle();
                dec = bannerData.getDesc();
                if (bannerData.isAPP()) {
                    btnText = getContext().getResources().getString(R.string.ad_download);
                }
            } else if (nativeAd instanceof ICliBundle) {
                ICliBundle bundle = (ICliBundle) nativeAd;
                gdtSignView.setVisibility(View.GONE);
                adLogoView.setVisibility(View.GONE);
                // Only the first image URL of the bundle is used, and the description is set to an
                // empty string.
                imgUrl = bundle.bmpurlarr[0];
                title = bundle.title;
                dec = "";
            } else if(nativeAd instanceof NativeResponse) {
                gdtSignView.setVisibility(View.GONE);
                adLogoView.setVisibility(View.VISIBLE);

                // Resizes the icon to a 2:1 image with a 6dp left margin; for example, a
                // bannerHeight of 60px gives 120x60. The params object is edited in place.
                RelativeLayout.LayoutParams params = (LayoutParams) iconView.getLayoutParams();
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                params.setMargins(NetworkUtil.dpToPx(6), 0, 0, 0);
                params.height = bannerHeight;
                params.width = bannerHeight * 2;

                NativeResponse baiduBanner = (NativeResponse) nativeAd;
                ImageLoader.getInstance().displayImage(baiduBanner.i(), adLogoView);
                imgUrl = baiduBanner.c();
                title = baiduBanner.a();
                // Falls back to g() when a() returns an empty or null title.
                title = TextUtils.isEmpty(title)?baiduBanner.g():title;
                dec = baiduBanner.b();
                if (baiduBanner.j()) {
                    btnText = getContext().getResources().getString(R.string.ad_download);
                }
            } else if (nativeAd instanceof com.fenvozo.ffmob.model.AdInfo) {

                RelativeLayout.LayoutParams params = (LayoutParams) iconView.getLayoutParams();
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                params.setMargins(NetworkUtil.dpToPx(12), 0, 0, 0);
                params.height = bannerHeight;
                // Uses a 320:210 width-to-height ratio with integer division; for example, 105px
                // gives 105*320/210 = 160px, and 100px gives 32000/210 = 152px after truncation.
                params.width = bannerHeight * 320 / 210;

                com.fenvozo.ffmob.model.AdInfo adInfo = ((com.fenvozo.ffmob.model.AdInfo)nativeAd);

                // The first entry of the image list takes precedence, and getImageUrl is used only
                // when the list is null or empty.
                if (adInfo.getImageList() != null && adInfo.getImageList().size() > 0) {
                    imgUrl = adInfo.getImageList().get(0);
                } else {
                    imgUrl = adInfo.getImageUrl();
                }

                title = adInfo.getTitle();
                dec = adInfo.getDescription();
                // The ad's own button text replaces the default, even if it is null; it only shows
                // when a clickView exists.
                btnText = adInfo.getButtonText();
                sourceView.setText(adInfo.getSource());
            }
            // All recognised types then share the same icon load and text assignment, using
            // whatever values their branch set.
            ImageLoader.getInstance().displayImage(imgUrl, iconView);
            titleView.setText(title);
            descView.setText(dec);

            // Only the "GG-14" layout has a click button.
            if(clickView != null) {
                clickView.setText(btnText);
            }
        }
    }

    public void clearAd() {

    }

    @Override
    public void onClick(View v) {
    }
}
