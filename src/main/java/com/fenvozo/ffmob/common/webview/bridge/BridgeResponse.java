package com.fenvozo.ffmob.common.webview.bridge;

/**
 * The answer to a BridgeRequest.
 */
public class BridgeResponse extends Message {

	public BridgeResponse(BridgeRequest request, RespStatus status, String data) {
		super(request.getCallbackId(), data, status);
	}
}
