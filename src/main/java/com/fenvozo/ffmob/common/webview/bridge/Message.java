package com.fenvozo.ffmob.common.webview.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a page's call: the call's callback id, the data as text and whether it worked.
 */
public class Message extends BridgeMessage {

	public enum RespStatus {
		OK, ERROR
	}

	private final String callbackId;
	private final String data;
	private final RespStatus status;

	public Message(String callbackId, String data, RespStatus status) {
		super("callback");
		this.callbackId = callbackId;
		this.data = data;
		this.status = status;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toJson().put("callbackId", callbackId).put("data", data).put("status", status.name());
	}
}
