package com.ixneren.readerapi.network;

/**
 * Keeps UrlManager on the current base URL setting. The app has no server-sent host table, so
 * init and refresh both take the base from the setting again.
 */
public class DynamicUrlManager {
	private static final DynamicUrlManager INSTANCE = new DynamicUrlManager();

	public static DynamicUrlManager getInstance() {
		return INSTANCE;
	}

	public void init() {
		UrlManager.init();
	}

	public void refresh() {
		init();
	}
}
