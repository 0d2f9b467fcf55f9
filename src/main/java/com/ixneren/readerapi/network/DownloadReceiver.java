package com.ixneren.readerapi.network;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixneren.reader.util.PreferenceUtils;

/** When the APK that ContentService.enqueueDownload queued has arrived, installs it. */
public class DownloadReceiver extends BroadcastReceiver {
	private final ContentService service;

	public DownloadReceiver(ContentService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		if (id == -1 || id != PreferenceUtils.getLong(context, ContentService.downloadIdKey)) {
			return;
		}
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri apk = manager.getUriForDownloadedFile(id);
		if (apk != null) {
			service.installApk(apk);
		}
	}
}
