package com.fenvozo.ffmob.common.webview.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message from the app to the page, such as "reload".
 */
public class BridgeMessage {

	private final String name;

	public BridgeMessage(String name) {
		this.name = name;
	}

	/**
	 * What the page's FFTBridge.receive gets.
	 */
	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("name", name);
	}
}
