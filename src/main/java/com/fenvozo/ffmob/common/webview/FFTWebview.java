package com.fenvozo.ffmob.common.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.webkit.WebView;

import com.fenvozo.ffmob.common.webview.bridge.JsBridge;
import com.fenvozo.ffmob.common.webview.eventbus.AdEvent;
import com.fenvozo.ffmob.common.webview.eventbus.AdEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The web view that shows an ad page: JavaScript on, every link handed to its bridge, and the
 * page's events passed to the listeners of their class.
 */
public class FFTWebview extends WebView {

	private final AdWebViewConfig delegate;
	private final JsBridge bridge;
	private final Map<Class<? extends AdEvent>, List<AdEventListener>> listeners =
			new HashMap<Class<? extends AdEvent>, List<AdEventListener>>();

	/**
	 * transparent: the page is drawn over what lies behind the view, with no background.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public FFTWebview(Activity activity, AdWebViewConfig delegate, boolean transparent) {
		super(activity);
		this.delegate = delegate;
		this.bridge = new JsBridge(this);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new FFTWebViewClient());
		if (transparent) {
			setBackgroundColor(Color.TRANSPARENT);
		}
	}

	public JsBridge getBridge() {
		return bridge;
	}

	public AdWebViewConfig getDelegate() {
		return delegate;
	}

	public void addEventListener(Class<? extends AdEvent> eventClass, AdEventListener listener) {
		if (!listeners.containsKey(eventClass)) {
			listeners.put(eventClass, new ArrayList<AdEventListener>());
		}
		listeners.get(eventClass).add(listener);
	}

	public void fireEvent(AdEvent event) {
		List<AdEventListener> eventListeners = listeners.get(event.getClass());
		if (eventListeners != null) {
			for (AdEventListener listener : eventListeners) {
				listener.onEvent(event);
			}
		}
	}
}
