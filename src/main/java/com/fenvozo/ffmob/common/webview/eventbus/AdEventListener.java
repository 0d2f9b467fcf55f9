package com.fenvozo.ffmob.common.webview.eventbus;

public interface AdEventListener {

	void onEvent(AdEvent adEvent);
}
