package com.ixretra.ttadsdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.ixretra.ttadsdk.R;

/**
 * Banner drawn from a TT feed ad: its first picture, title, description and ad logo.
 */
public class FeedsBannerView extends RelativeLayout {

    public FeedsBannerView(Activity activity, int height, TTFeedAd feedAd, String codeId) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.layout_feeds_banner_view, this, true);
        ImageView icon = (ImageView) findViewById(R.id.banner_img_icon);
        icon.getLayoutParams().height = height;
        icon.getLayoutParams().width = height * 2;
        ((TextView) findViewById(R.id.banner_txt_title)).setText(feedAd.getTitle());
        ((TextView) findViewById(R.id.banner_txt_dec)).setText(feedAd.getDescription());
        ((ImageView) findViewById(R.id.img_ad_logo)).setImageBitmap(feedAd.getAdLogo());
        if (feedAd.getImageList() != null && !feedAd.getImageList().isEmpty()) {
            TTImage image = feedAd.getImageList().get(0);
            Glide.with(activity).load(image.getImageUrl()).into(icon);
        }
    }
}
