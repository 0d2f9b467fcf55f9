package com.us.api;

import java.util.Map;

/**
 * The host's sink for the SDK's reports (AdSdk.setReportListener); each report is a map of
 * parameters.
 */
public interface WebViewCallback {
    void onReport(Const.Event event, Map<String, String> params);

    void onError(Const.Event event, Map<String, String> params);

    void onAdError(Const.Event event, Map<String, String> params);

    void onLoaded(Const.Event event, Map<String, String> params);

    void onLoadedWithExtras(Const.Event event, Map<String, String> params);

    void onShown(Const.Event event, Map<String, String> params);

    void onClicked(Const.Event event, Map<String, String> params);

    void onClosed(Const.Event event, Map<String, String> params);

    void onRewarded(Const.Event event, Map<String, String> params);

    void onAdErrorExtra(Const.Event event, Map<String, String> params);

    void onPicks(String posId, int picks, long takeTime, int loadMode);

    void onPicksNetworking(String posId, int ret, long takeTime, String urls, int hashCode);

    void onPosError(Map<String, String> params);

    void onDeviceEvent(String placementId, byte screen, byte power, String ip, int volume, byte charging);
}
