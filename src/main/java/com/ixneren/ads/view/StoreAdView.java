package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdActionRouter;
import com.ixneren.ads.utils.AdReportUtils;
import com.ixneren.reader.index.entity.AdItem;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A store list's ad row: the position's ad as image and text. Its show is reported once per ad
 * (the recorder keeps which were shown); a tap opens the ad and tells the click listener.
 */
public class StoreAdView extends RelativeLayout implements View.OnClickListener {
    private ImageView imageView;
    private TextView textView;
    private AdItem adItem;
    private AdClickListener clickListener;

    public interface AdClickListener {
        void onAdClick(View view, String adId);
    }

    public interface AdShownRecorder {
        boolean isShown(String key);

        void markShown(String key);
    }

    public StoreAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.advertise_banner_view, this, true);
        imageView = (ImageView) findViewById(R.id.adv_banner_image);
        textView = (TextView) findViewById(R.id.adv_banner_text);
        setOnClickListener(this);
    }

    public void setAdItem(AdItem item, AdShownRecorder recorder) {
        adItem = item;
        AdvertData data = item.getAdvert();
        ImageLoader.getInstance().displayImage(data.getImageUrl(), imageView);
        textView.setText(data.getAdText());
        if (!recorder.isShown(item.getAdvId())) {
            recorder.markShown(item.getAdvId());
            AdReportUtils.reportAdShow(null, item.getAdvId(), data);
        }
    }

    public void setOnAdClickListener(AdClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (adItem == null) {
            return;
        }
        if (getContext() instanceof Activity) {
            AdActionRouter.handleAdClick((Activity) getContext(), adItem.getAdvert(), null);
        }
        if (clickListener != null) {
            clickListener.onAdClick(this, adItem.getAdvId());
        }
    }
}
