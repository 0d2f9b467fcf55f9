/*
 * Supplies the ad type, app id and position id used to request ads for a webview.
 */
package com.fenvozo.ffmob.common.webview;

import com.fenvozo.ffmob.common.AdType;

public interface AdWebViewConfig {

	/**
	 * 广告类型，用于决定广告尺寸
	 */
	public AdType getAdType();
	
	public String getAppId();
	
	public String getPosId();
}
