/*
 * Turns adlifeevent bridge requests into ADLifeEvents fired on the webview. The type param is
 * mapped through ADLifeEventType.fromString, and the paras object becomes the event's data. No
 * reply is sent to the page.
 */
package com.fenvozo.ffmob.common.webview.handler.impl;

import com.fenvozo.ffmob.common.webview.FFTWebview;
import com.fenvozo.ffmob.common.webview.bridge.BridgeRequest;
import com.fenvozo.ffmob.common.webview.eventbus.ADLifeEvent;
import com.fenvozo.ffmob.common.webview.handler.BridgeHandler;

import org.json.JSONObject;

/**
 * 处理广告相关生命周期事件的handler
 */
public class AdLifeEventHandler implements BridgeHandler {

	/**
	 * The holder class creates the single instance on first call.
	 */
	public static final AdLifeEventHandler getInstance(){
		return InstanceHolder.INSTANCE;
	}
	
	private static final class InstanceHolder {
		static final AdLifeEventHandler INSTANCE = new AdLifeEventHandler();
	}
	
	private AdLifeEventHandler(){}
	
	@Override
	public void handle(FFTWebview view, BridgeRequest message) {
		String type = message.getParams().optString("type");
		// The value is null when paras is absent or not a JSON object; a missing type becomes the
		// empty string.
		JSONObject param = message.getParams().optJSONObject("paras");
		ADLifeEvent.ADLifeEventType eventType = ADLifeEvent.ADLifeEventType.fromString(type);
		// When fromString yields null, the request is dropped and nothing is fired.
		if (eventType != null) {
			view.fireEvent(new ADLifeEvent(eventType, param));
		}
	}

	@Override
	public String getName() {
		return "adlifeevent";
	}

}
