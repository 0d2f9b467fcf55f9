package com.ixneren.ads.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mianfei.book.R;

/**
 * A page's floating ad: the banner's behaviour with the ad's image only, floating over the page.
 */
public class AdvtisementFloatView extends AdvtisementBannerView {

    public AdvtisementFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.advertise_float_view;
    }
}
