package com.app.core.listener;

import com.app.core.AdCallback;

/**
 * Feed callback. disableProcess tells the caller whether to give up further requests.
 */
public interface FeedAdListener extends AdCallback {

    /**
     * 广告加载成功
     */
    void onAdLoaded(String adSource);

    /**
     * 广告加载失败
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     * @param disableProcess 是否放弃后续请求
     */
    void onAdFailed(int errorCode, String errorMessage, boolean disableProcess);

    /**
     * 广告展现
     */
    void onAdShown();

}
