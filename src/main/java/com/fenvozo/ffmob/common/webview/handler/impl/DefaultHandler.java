package com.fenvozo.ffmob.common.webview.handler.impl;

import com.fenvozo.ffmob.common.webview.FFTWebview;
import com.fenvozo.ffmob.common.webview.bridge.BridgeRequest;
import com.fenvozo.ffmob.common.webview.bridge.BridgeResponse;
import com.fenvozo.ffmob.common.webview.bridge.Message;
import com.fenvozo.ffmob.common.webview.handler.BridgeHandler;

import org.json.JSONObject;

/**
 * Answers the page's "default" call with the slot that the web view shows: its appId, posId and
 * ad type.
 */
public class DefaultHandler implements BridgeHandler {

	public static final DefaultHandler getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private static final class InstanceHolder {
		private static final DefaultHandler INSTANCE = new DefaultHandler();
	}

	private DefaultHandler() {}

	@Override
	public void handle(FFTWebview view, BridgeRequest message) {
		try {
			JSONObject slot = new JSONObject().put("appId", view.getDelegate().getAppId())
					.put("posId", view.getDelegate().getPosId())
					.put("adType", view.getDelegate().getAdType().name());
			view.getBridge().send(new BridgeResponse(message, Message.RespStatus.OK, slot.toString()));
		} catch (Exception e) {
			view.getBridge().send(new BridgeResponse(message, Message.RespStatus.ERROR, e.getMessage()));
		}
	}

	@Override
	public String getName() {
		return "default";
	}
}
