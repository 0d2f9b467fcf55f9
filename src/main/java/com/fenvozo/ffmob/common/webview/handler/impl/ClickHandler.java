/*
 * Handles click requests by passing the request's adInfo object and the webview's context to
 * ClickReporter. No reply is sent through the bridge.
 */
package com.fenvozo.ffmob.common.webview.handler.impl;

import com.fenvozo.ffmob.common.adservices.ClickReporter;
import com.fenvozo.ffmob.common.webview.FFTWebview;
import com.fenvozo.ffmob.common.webview.bridge.BridgeRequest;
import com.fenvozo.ffmob.common.webview.handler.BridgeHandler;

import org.json.JSONObject;

public class ClickHandler implements BridgeHandler {

	public static final ClickHandler getInstance(){
		return InstanceHolder.INSTANCE;
	}
	
	private static final class InstanceHolder {
		static final ClickHandler INSTANCE = new ClickHandler();
	}
	
	private ClickHandler(){}
	
	@Override
	public void handle(FFTWebview view, BridgeRequest message) {
		// The value is null when adInfo is absent or not a JSON object, and it is passed on as is.
		JSONObject adInfo = message.getParams().optJSONObject("adInfo");
		ClickReporter.getInstance().handleClick(view.getContext(), adInfo);
	}
	
	@Override
	public String getName() {
		return "click";
	}
}
