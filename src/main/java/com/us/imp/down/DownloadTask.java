/*
 * Holds an ad, its position id and a title, recording the creation time in startTime; the
 * constructor's first argument is stored as the position id.
 */
package com.us.imp.down;

import com.us.imp.internal.loader.AdInfo;

public final class DownloadTask {
	private String posId;
	private AdInfo appInfo;
	private String title;
	private long startTime;

	public DownloadTask(String pkg, AdInfo ad, String ttl) {
		this.posId = pkg;
		this.appInfo = ad;
		this.title = ttl;
		this.startTime = System.currentTimeMillis();
	}

	DownloadTask() {
	}

	public final AdInfo getAppInfo() {
		return this.appInfo;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getPosId() {
		return this.posId;
	}
}
