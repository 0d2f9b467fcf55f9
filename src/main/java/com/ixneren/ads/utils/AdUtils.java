package com.ixneren.ads.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixneren.ads.bean.AdvertData;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The splash ad: shows the ad of the splash position in the view's ad layout and tells the
 * screen how long to stay (AdCountdownListener.scheduleClose), or to close at once when there is
 * nothing to show.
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
        rootView.findViewById(com.mianfei.book.R.id.adv_plaque_layout).setVisibility(View.VISIBLE);
        AdReportUtils.reportAdShow(activity, advId, advertData);
        listener.scheduleClose(advertData.getShowTime() > 0 ? advertData.getShowTime() : 3);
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
