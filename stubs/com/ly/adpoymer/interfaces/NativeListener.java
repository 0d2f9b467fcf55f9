// Stand-in for the LY (adpoymer) ad SDK: the native ad's callbacks.
package com.ly.adpoymer.interfaces;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public interface NativeListener {
    void OnAdViewReceived(List<? extends View> views);

    void onAdFailed(String message);

    void onAdReceived(ArrayList list);

    void onAdClick();

    void onADClosed(View view);

    void onAdDisplay();
}
