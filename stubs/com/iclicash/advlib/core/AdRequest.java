// Stand-in for the iclicash (DianGuan) ad SDK's request: InvokeADV delivers on the main thread one
// plain local picture ad for the slot (adstandin.PlainAd), or a bundle with lastError set for an
// empty slot.
package com.iclicash.advlib.core;

import android.text.TextUtils;

import adstandin.PlainAd;

public class AdRequest {

    private ICliUtils.AdContentListener listener;

    public void bindAdContentListener(ICliUtils.AdContentListener listener) {
        this.listener = listener;
    }

    public void InvokeADV(final String slotId, int count, int width, int height) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                ICliBundle b = new ICliBundle();
                if (TextUtils.isEmpty(slotId)) {
                    b.lastError = "empty slot";
                } else {
                    b.DataType = 1;
                    b.DataContent = 1;
                    b.bmpurlarr = new String[]{PlainAd.imageUrl()};
                    b.title = PlainAd.title("点冠", slotId);
                    b.img_extra_title = b.title;
                    b.img_extra_desc = PlainAd.text("点冠");
                }
                listener.onContentDelivered(b);
            }
        });
    }
}
