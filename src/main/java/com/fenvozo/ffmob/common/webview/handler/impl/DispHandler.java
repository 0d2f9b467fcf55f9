/*
 * Handles disp requests by gathering the display URLs from the dispurls param and handing them to
 * AdTracker as one list. No reply is sent to the page.
 */
package com.fenvozo.ffmob.common.webview.handler.impl;

import com.fenvozo.ffmob.common.adservices.AdTracker;
import com.fenvozo.ffmob.common.webview.FFTWebview;
import com.fenvozo.ffmob.common.webview.bridge.BridgeRequest;
import com.fenvozo.ffmob.common.webview.handler.BridgeHandler;
import com.fenvozo.ffmob.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DispHandler implements BridgeHandler {

	public static final DispHandler getInstance(){
		return InstanceHolder.INSTANCE;
	}
	
	
	private static final class InstanceHolder {
		private static final DispHandler INSTANCE = new DispHandler();
	}
	
	private DispHandler(){}
	
	
	@Override
	public void handle(FFTWebview view, BridgeRequest message) {
		// Blank entries are skipped, and non-string values are converted to text by optString. A
		// call without dispurls tracks nothing.
		JSONArray dispUrls = message.getParams().optJSONArray("dispurls");
		// The list keeps the array's order, so AdTracker receives the URLs in the order the page
		// listed them.
		List<String> finalUrls = new ArrayList<String>();
	    // Checking for null in the loop condition makes an absent array run zero iterations.
	    for (int i = 0; dispUrls != null && i < dispUrls.length(); i++) {
	        String url = dispUrls.optString(i);
		    if (!StringUtils.isBlank(url)) {
			    finalUrls.add(url);
		    }
	    }
	    // track is called even with an empty list; for example, dispurls ["", "a"] passes just
	    // ["a"].
	    AdTracker.getInstance().track(finalUrls);

	}
	
	@Override
	public String getName() {
		return "disp";
	}
}
