/*
 * Contract for a named action invoked by the webview bridge, with getName serving as its lookup
 * key.
 */
package com.fenvozo.ffmob.common.webview.handler;

import com.fenvozo.ffmob.common.webview.FFTWebview;
import com.fenvozo.ffmob.common.webview.bridge.BridgeRequest;

public interface BridgeHandler {

	public void handle(FFTWebview view, BridgeRequest message);
	
	public String getName();
}
