/*
 * Maps handler names to BridgeHandlers for one FFTWebview. dispatch looks up the handler named in
 * each request and runs it with that webview.
 */
package com.fenvozo.ffmob.common.webview.handler;

import com.fenvozo.ffmob.common.webview.FFTWebview;
import com.fenvozo.ffmob.common.webview.bridge.BridgeResponse;
import com.fenvozo.ffmob.common.webview.bridge.BridgeRequest;
import com.fenvozo.ffmob.common.webview.bridge.Message;

import java.util.HashMap;

public class HandlerRegistry {
	
	private FFTWebview webview;
	private HashMap<String, BridgeHandler> handlers;
	
	public HandlerRegistry(FFTWebview webview) {
		this.webview = webview;
		this.handlers = new HashMap<String, BridgeHandler>();
	}
	
	public void register(BridgeHandler aHandler) {
		// Registering a name that is already present replaces the earlier handler.
		this.handlers.put(aHandler.getName(), aHandler);
	}
	
	public BridgeHandler findHandler(String name) {
		return this.handlers.get(name);
	}
	
	public void dispatch(BridgeRequest message) {
		BridgeHandler handler = findHandler(message.getHandlerName());
		if (handler != null) {
			handler.handle(this.webview, message);
		} else {
			// An unknown name does not throw; instead an ERROR response tied to the request is
			// sent back through the webview's bridge.
			webview.getBridge().send(new BridgeResponse(message, Message.RespStatus.ERROR, "Handler Not Found"));
		}
	}
}
