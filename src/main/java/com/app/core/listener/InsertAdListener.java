package com.app.core.listener;

import com.app.core.AdCallback;

/**
 * TTAdManager casts the callback given with an InsertSlot or ChapterEndSlot to this type, so any
 * other AdCallback throws ClassCastException.
 */
public interface InsertAdListener extends AdCallback {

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
    void onAdFailed(int errorCode, String errorMessage);

    /**
     * 广告展现
     */
    void onAdShown();

    /**
     * 广告关闭
     *
     * @param networkRit     network
     * @param networkId       网络广告位id
     * @param networkFirmId   网络id
     * @param isReward
     */
    void onAdClosedWithResult(int networkRit, String networkId, String networkFirmId, boolean isReward);

}
