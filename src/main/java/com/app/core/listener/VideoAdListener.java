package com.app.core.listener;

import com.app.core.AdCallback;

/**
 * Callback for insert videos loaded through VideoAdManager.loadInsertVideo.
 */
public interface VideoAdListener extends AdCallback {

    /**
     * 广告失败
     *
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    void onAdFailed(int errorCode, String errorMessage);

    /**
     * 广告展现
     */
    void onAdShown();

    /**
     * 广告点击
     */
    void onAdClicked();

    /**
     * 广告播放完成
     */
    void onAdComplete();

    /**
     * 广告关闭
     */
    void onAdClosed();

}
