package com.app.core.listener;

import com.app.core.AdCallback;

/**
 * TTAdManager casts the callback given with a SpreadSlot to this type, so any other AdCallback
 * fails the cast.
 */
public interface SpreadAdListener extends AdCallback {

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
     * 广告跳过
     */
    void onAdSkipped();

    /**
     * 广告播放完成
     */
    void onAdFinished();

    /**
     * 广告关闭
     */
    void onAdClosed();

}
