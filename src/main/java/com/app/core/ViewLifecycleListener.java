package com.app.core;

import android.view.View;

/**
 * 广告展现相关生命周期
 */
public interface ViewLifecycleListener {

    /**
     * 广告显示
     */
    void onViewShown();

    /**
     * 绑定广告容器
     */
    void onViewAttached(View view);

    /**
     * 解绑广告容器
     */
    void onViewDetached();
}
