package com.us.imp;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.us.api.BrandAdController;
import com.us.utils.internal.DownloadPromptHelper;

import java.util.HashMap;

/**
 * The brand image ad (show type 50013): the downloaded image, which opens the ad's page when
 * tapped. It has none of the video's controls.
 */
public class BrandImageView extends BrandVCViewBase implements View.OnClickListener {

    private final ImageView imageView;
    private BrandAdController.AdEventListener adEventListener;
    private VastModel model;
    private VastTracker vastTracker;
    private boolean shown;

    public BrandImageView(Context context, DownloadPromptHelper promptHelper) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(this);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(BrandAdController.AdEventListener listener) {
        adEventListener = listener;
    }

    /**
     * False when the image file that the path map names for the ad can't be read.
     */
    public boolean prepare(BrandAdController controller, String posId, com.us.imp.internal.loader.AdInfo ad,
                           HashMap<String, String> imgUrls, VastModel model, String appFilter) {
        String path = imgUrls.get(ad.getVastTag());
        if (model == null || !VastHandler.fileExists(path)) {
            return false;
        }
        android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return false;
        }
        imageView.setImageBitmap(bitmap);
        this.model = model;
        vastTracker = new VastTracker(model);
        return true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE && !shown && model != null) {
            shown = true;
            model.reportImpression();
            if (adEventListener != null) {
                adEventListener.onImpression();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (model != null) {
            vastTracker.track(com.us.api.Const.PROGRESS_CLICK);
            vastTracker.handleClick(getContext());
            if (adEventListener != null) {
                adEventListener.onClick(model.getClickUrl());
            }
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public void reset() {
    }

    @Override
    public View getSponsoredView() {
        return null;
    }

    @Override
    public View getProgressBarView() {
        return null;
    }

    @Override
    public View getCountDownVIew() {
        return null;
    }

    @Override
    public View getReplayView() {
        return null;
    }

    @Override
    public View getMuteView() {
        return null;
    }

    @Override
    public View getLearnMoreView() {
        return null;
    }

    @Override
    public void setVideoAspectRatio(float aspectRatio) {
    }

    @Override
    public VastTracker getVastAgent() {
        return vastTracker;
    }

    @Override
    public View getSkipView() {
        return null;
    }
}
