/*
 * Turns DownloadParams into DownloadRequest objects and hands them to the DownloadEngine singleton
 * to start, pause, resume or stop downloads, or to find a finished apk. Every method derives the
 * task id with the same formula, so pause and resume address the task that startDownload created.
 */
package com.us.imp.down;

import android.content.Context;

import com.us.imp.VastHandler;
import com.us.imp.down.engine.DownloadEngine;
import com.us.imp.down.engine.DownloadRequest;
import com.us.imp.down.storage.FileLocator;
import com.us.imp.internal.DownloadParams;

import java.io.File;

public final class DownloadLauncher {
	private Context context;

	public DownloadLauncher(Context ctx) {
		this.context = ctx;
	}

	public final void startDownload(DownloadParams params, String iconUrl, String appName, boolean removeFile) {
		VastHandler.logError("DownLoader:: startDown : appname = " + appName);

		DownloadRequest request = new DownloadRequest();
		// Id is package length plus URL length: a 7-character package with a 20-character URL
		// gives 27; the notify id uses the same value.
		request.setId(params.getPkg().length() + params.getDownloadUrl().length());
		request.setAppName(appName);
		request.setPkg(params.getPkg());
		request.setUrl(params.getDownloadUrl());
		request.setNotifyId(params.getPkg().length() + params.getDownloadUrl().length());
		// init runs after id, name, package and URL are set and before removeFile and the icon
		// URL.
		request.init();
		request.setRemoveFile(removeFile);
		request.setIconUrl(iconUrl);
		DownloadEngine.getInstance(this.context).download(request);
	}

	public final File findApk(DownloadParams params, String appName) {
		DownloadRequest request = new DownloadRequest();
		request.setId(params.getPkg().length() + params.getDownloadUrl().length());
		request.setAppName(params.getAppName());
		request.setPkg(params.getPkg());
		request.setUrl(params.getDownloadUrl());
		request.setNotifyId(params.getPkg().length() + params.getDownloadUrl().length());
		request.init();
		request.setRemoveFile(true);
		request.setIconUrl(appName);
		// Called for its side effect of creating the engine; only then is the static initialized
		// flag checked.
		DownloadEngine.getInstance(this.context);
		if (DownloadEngine.initialized) {
			File file = FileLocator.findFile(DownloadEngine.getSavePath(request), true);
			if (file != null) {
				// Returns a file only when the engine is initialized and the located file exists
				// with an .apk name; otherwise null.
				if (file.exists() && file.getName().endsWith(".apk")) {
					return file;
				}
			}
		}

		return null;
	}

	public final void pauseDownload(DownloadParams params) {
		int taskId = params.getPkg().length() + params.getDownloadUrl().length();
		DownloadEngine.getInstance(this.context).pause(taskId, params.getPkg());
	}

	public final void resumeDownload(DownloadParams params) {
		int taskId = params.getPkg().length() + params.getDownloadUrl().length();
		DownloadEngine.getInstance(this.context).resume(taskId, params.getPkg());
	}

	public final void stopAll() {
		DownloadEngine.getInstance(this.context).stopAll();
	}
}
