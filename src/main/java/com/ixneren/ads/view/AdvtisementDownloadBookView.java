package com.ixneren.ads.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ad of the whole-book download dialog: a banner of its position (advId, set in the layout).
 */
public class AdvtisementDownloadBookView extends AdvtisementBannerView {

    public AdvtisementDownloadBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
