package com.ixneren.reader.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdActionRouter;
import com.ixneren.ads.utils.AdReportUtils;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The shelf's popup ad at the bottom of the screen: image, name and text of the ad; a tap opens
 * it. Each ad is shown once (its id is flagged in AppPrefs).
 */
public class ShelfBottomDialog extends BaseDialog implements View.OnClickListener {
    private AdvertData advertData;

    public static ShelfBottomDialog newInstance(AdvertData advertData) {
        ShelfBottomDialog dialog = new ShelfBottomDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("advert", advertData);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_shelf_bottom;
    }

    @Override
    protected void initWithArguments(Bundle args) {
        advertData = (AdvertData) args.getSerializable("advert");
        ImageView image = (ImageView) findViewById(R.id.shelf_ad_image);
        ImageLoader.getInstance().displayImage(advertData.getImageUrl(), image);
        image.setOnClickListener(this);
        ((TextView) findViewById(R.id.shelf_ad_title)).setText(advertData.getAdName());
        ((TextView) findViewById(R.id.shelf_ad_text)).setText(advertData.getAdText());
        findViewById(R.id.shelf_ad_close).setOnClickListener(this);
        AppPrefs.getInstance().setFlag(advertData.getId() + "", true);
        AdReportUtils.reportAdShow(getActivity(), advertData.getAdvId(), advertData);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shelf_ad_image) {
            AdActionRouter.handleAdDisplayed(getActivity(), advertData, null);
        }
        dismiss();
    }
}
