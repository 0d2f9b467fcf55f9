// Stand-in for the GDT (Tencent ads) SDK's template ad view: the plain local ad's picture and title
// (adstandin.PlainAd). render() answers "render success"; being attached is its exposure, a tap its
// click.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.AdData;

import adstandin.PlainAd;

public class NativeExpressADView extends LinearLayout {

    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener l) {
        super(context);
        this.listener = l;
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(PlainAd.title("广点通", posId));
        addView(title);
        ImageView image = new ImageView(context);
        image.setImageBitmap(PlainAd.bitmap(320, 160));
        addView(image);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked(NativeExpressADView.this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onADExposure(this);
    }

    public AdData getBoundData() {
        return new AdData();
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    public void render() {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
