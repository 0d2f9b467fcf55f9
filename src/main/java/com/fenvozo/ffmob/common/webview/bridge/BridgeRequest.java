package com.fenvozo.ffmob.common.webview.bridge;

import android.net.Uri;

import org.json.JSONObject;

/**
 * A call of the page: it loads fftbridge://HANDLER?callbackId=ID&params=JSON.
 */
public class BridgeRequest {

	public static final String SCHEME = "fftbridge";

	private final String handlerName;
	private final String callbackId;
	private final JSONObject params;

	private BridgeRequest(String handlerName, String callbackId, JSONObject params) {
		this.handlerName = handlerName;
		this.callbackId = callbackId;
		this.params = params;
	}

	/**
	 * The call that the URL makes, null for a URL that is no call. Missing or unreadable params
	 * are empty.
	 */
	public static BridgeRequest fromUrl(String url) {
		Uri uri = Uri.parse(url);
		if (!SCHEME.equals(uri.getScheme())) {
			return null;
		}
		JSONObject params;
		try {
			params = new JSONObject(uri.getQueryParameter("params"));
		} catch (Exception e) {
			params = new JSONObject();
		}
		return new BridgeRequest(uri.getHost(), uri.getQueryParameter("callbackId"), params);
	}

	public String getHandlerName() {
		return handlerName;
	}

	public String getCallbackId() {
		return callbackId;
	}

	public JSONObject getParams() {
		return params;
	}
}
