package com.app.core.listener;

import com.app.core.AdCallback;

/**
 * Banner callback. TTAdManager casts the AdCallback given with a BannerSlot or TextBannerSlot to
 * this type.
 */
public interface BannerAdListener extends AdCallback {

    /**
     * 广告加载成功
     *
     * @param adSource 广告源
     */
    void onAdLoaded(String adSource);

    /**
     * 广告加载失败
     *
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    void onAdLoadFailed(int errorCode, String errorMessage);

    /**
     * 广告显示
     */
    void onAdShown();

    /**
     * 广告关闭
     */
    void onAdClosed();

    /**
     * 广告错误信息
     *
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     * @param extra        错误信息
     */
    void onAdError(int errorCode, String errorMessage, String extra);

}
