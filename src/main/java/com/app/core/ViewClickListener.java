package com.app.core;

import android.view.View;

/**
 * 广告被点击相关
 */
public interface ViewClickListener {

    /**
     * 广告点击
     */
    void onViewClicked(View view);

    /**
     * 广告内容被点击
     */
    void onViewPressed();
}
