/*
 * Builds an FFTWebview for showing ads and wires it up before returning it. The webview is created
 * with the caller's config and a true flag. The listener is then subscribed to ADLifeEvent, so
 * lifecycle events fired by AdLifeEventHandler reach it. Next, the five bridge handlers are
 * registered so page requests can be dispatched to them by name. Finally, scrollbars are hidden
 * and the view is made clickable.
 */
package com.fenvozo.ffmob.common.webview;

import android.app.Activity;

import com.fenvozo.ffmob.common.webview.handler.impl.AdLifeEventHandler;
import com.fenvozo.ffmob.common.webview.handler.impl.ClickHandler;
import com.fenvozo.ffmob.common.webview.handler.impl.DefaultHandler;
import com.fenvozo.ffmob.common.webview.handler.impl.DispHandler;
import com.fenvozo.ffmob.common.webview.handler.impl.LoadAdHandler;
import com.fenvozo.ffmob.common.webview.eventbus.ADLifeEvent;
import com.fenvozo.ffmob.common.webview.eventbus.AdEventListener;

public class WebViewFactory {
	/**
	 * 构造一个webview用来展示广告，同时负责管理其生命周期
	 * @param listener webview中生命周期等事件的监听listener
	 */
	public static FFTWebview create(Activity activity, AdWebViewConfig configDelegate, AdEventListener listener){
		FFTWebview view = new FFTWebview(activity, configDelegate, true);
		view.addEventListener(ADLifeEvent.class, listener);
		// The handlers are shared singletons, so every webview built here uses the same handler
		// instances.
		view.getBridge().registerHandlers(LoadAdHandler.getInstance(),
				ClickHandler.getInstance(),
				DispHandler.getInstance(),
				AdLifeEventHandler.getInstance(),
				DefaultHandler.getInstance());
		view.setVerticalScrollBarEnabled(false);
		view.setHorizontalScrollBarEnabled(false);
		view.setClickable(true);
		return view;
	}
}
