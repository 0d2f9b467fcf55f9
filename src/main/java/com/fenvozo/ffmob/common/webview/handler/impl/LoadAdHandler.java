/*
 * Handles loadad requests by building an AdMeta and asking AdLoader for ads. The AdMeta combines
 * the position id and app id from the webview's config, the width and height AdSize derives from
 * the ad type, and a count param. The callback replies through the bridge using the request's
 * callbackId, so the page can match the answer. On success, the reply carries the response JSON as
 * text with status OK; on failure, it carries a null body with status ERROR.
 */
package com.fenvozo.ffmob.common.webview.handler.impl;

import com.fenvozo.ffmob.common.AdSize;
import com.fenvozo.ffmob.common.adservices.AdCallback;
import com.fenvozo.ffmob.common.adservices.AdLoader;
import com.fenvozo.ffmob.common.adservices.AdMeta;
import com.fenvozo.ffmob.common.webview.FFTWebview;
import com.fenvozo.ffmob.common.webview.bridge.BridgeRequest;
import com.fenvozo.ffmob.common.webview.bridge.Message;
import com.fenvozo.ffmob.common.webview.handler.BridgeHandler;

import org.json.JSONObject;

public class LoadAdHandler implements BridgeHandler {
	


	public static final LoadAdHandler getInstance(){
		return InstanceHolder.INSTANCE;
	}
	
	private static final class InstanceHolder {
		private static final LoadAdHandler INSTANCE = new LoadAdHandler();
	}
    
	private LoadAdHandler(){}
	
	/**
	 * view and message are final so the anonymous callback below can capture them.
	 */
	@Override
	public void handle(final FFTWebview view,final BridgeRequest message) {
		
		//第一步，构造AdMeta，用于向AdLoader请求广告数据
	    AdSize size = AdSize.adapt(view.getDelegate().getAdType());
	    final AdMeta meta = new AdMeta(
			    view.getDelegate().getPosId(),
			    view.getDelegate().getAppId(),
			    size.getWidth(),
			    size.getHeight(),
			    message.getParams().optInt("count", 1));
	    
	    //第二步，向AdLoader请求广告数据，并提供Callback在请求完毕时回传响应请求
	    AdLoader.getInstance().loadAd(meta, new AdCallback() {
		    @Override
		    public void onResponse(JSONObject response) {
			    view.getBridge().send(new Message(message.getCallbackId(), response.toString(), Message.RespStatus.OK));
		    }

			@Override
			public void onFailure() {
				// A failure carries no body, so the page learns only the ERROR status for its
				// callbackId.
				view.getBridge().send(new Message(message.getCallbackId(), null, Message.RespStatus.ERROR));
			}
	    });
	}

	@Override
	public String getName() {
		return "loadad";
	}
}
