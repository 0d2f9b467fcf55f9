/*
 * Routes each URL a webview tries to load into its bridge instead of navigating. For an
 * FFTWebview, the bridge is prepared first and then handed the URL, and any error is only logged.
 */
package com.fenvozo.ffmob.common.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvozo.ffmob.common.Logger;

public class FFTWebViewClient extends WebViewClient {
	private static final String TAG = "WVClient";

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) 
	{ 
		try {
			if (view instanceof FFTWebview) {
				FFTWebview wv = (FFTWebview) view;
				wv.getBridge().prepare();
				wv.getBridge().handleUrl(url);
			}
		} catch (Throwable e) {
			Logger.warn(TAG, "error while deal url loading by webview client", e);
		}

		// Returning true stops the webview from loading the URL itself, even for other webviews or
		// after handling fails.
		return true;
	}
}
