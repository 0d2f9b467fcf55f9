package com.fenvozo.ffmob.common.webview.bridge;

import android.os.Handler;
import android.os.Looper;

import com.fenvozo.ffmob.common.Logger;
import com.fenvozo.ffmob.common.webview.FFTWebview;
import com.fenvozo.ffmob.common.webview.handler.BridgeHandler;
import com.fenvozo.ffmob.common.webview.handler.HandlerRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The web view's side of the bridge to its page. The page calls by loading a BridgeRequest URL,
 * which the web view client hands here; the app answers through the page's
 * FFTBridge.receive(message). Messages sent before the page first called wait for it.
 */
public class JsBridge {

	private static final String TAG = "JsBridge";

	private final FFTWebview webview;
	private final HandlerRegistry registry;
	private final List<BridgeMessage> pending = new ArrayList<BridgeMessage>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean ready;

	public JsBridge(FFTWebview webview) {
		this.webview = webview;
		this.registry = new HandlerRegistry(webview);
	}

	public void registerHandlers(BridgeHandler... handlers) {
		for (BridgeHandler handler : handlers) {
			registry.register(handler);
		}
	}

	/**
	 * The page has called, so its FFTBridge is there: what waited is sent.
	 */
	public synchronized void prepare() {
		if (!ready) {
			ready = true;
			for (BridgeMessage message : pending) {
				send(message);
			}
			pending.clear();
		}
	}

	public void handleUrl(String url) {
		BridgeRequest request = BridgeRequest.fromUrl(url);
		if (request != null) {
			registry.dispatch(request);
		} else {
			Logger.warn(TAG, "not a bridge call: " + url);
		}
	}

	/**
	 * May be called on any thread; the page gets it on the main thread.
	 */
	public synchronized void send(BridgeMessage message) {
		if (!ready) {
			pending.add(message);
			return;
		}
		try {
			final String script = "FFTBridge.receive(" + message.toJson() + ")";
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					webview.evaluateJavascript(script, null);
				}
			});
		} catch (Exception e) {
			Logger.warn(TAG, "message not sent", e);
		}
	}
}
