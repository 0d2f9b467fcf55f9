/*
 * Connects the app to DownloadService over Messenger IPC and turns the service's replies into
 * updates on sessions kept by DownloadDataManager. startIpcService starts and binds the service;
 * when the connection arrives, both messengers are created and a message with what 2 is sent.
 * sendMessage works only after that connection and returns false before it. Replies come back to
 * the handler, which maps what 4 to status and progress updates, and what 7 and 8 to fixed
 * notifications.
 */
package com.us.imp.down;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.us.api.AdSdk;
import com.us.api.Const;
import com.us.api.InternalAdError;
import com.us.imp.VastHandler;
import com.us.imp.init.DownloadService;
import com.us.imp.internal.DownloadParams;
import com.us.imp.internal.DownloadSession;

import java.util.HashMap;
import java.util.Map;

public final class IpcClient {

	private static IpcClient instance = null;

	private boolean bound;
	private Messenger serviceMessenger;
	private Messenger clientMessenger;
	Context context;
	/**
	 * Counts connections; binderDied compares it with mnRebindMaxCount only to pick a log message.
	 */
	private int mnRebindCount = 0;

	private final int mnRebindMaxCount = 3;
	private Handler handler;
	private boolean mbEverConnected = false;

	private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
		@Override
		public final void binderDied() {
			if (mnRebindCount < mnRebindMaxCount) {
				VastHandler.logError("mnRebindCount < mnRebindMaxCountr");
			} else {
				VastHandler.logError("else mnRebindCount < mnRebindMaxCount");
			}
		}
	};
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public final void onServiceConnected(ComponentName className, IBinder iBinder) {
			serviceMessenger = new Messenger(iBinder);
			// Wraps the handler so service replies, sent to replyTo, run on the handler's thread.
			clientMessenger = new Messenger(handler);
			mnRebindCount++;
			try {
				// If linking fails, mbEverConnected stays false, but the first message is still
				// sent.
				serviceMessenger.getBinder().linkToDeath(deathRecipient, 0);
				mbEverConnected = true;
			} catch (Exception e) {
				Log.e("stacktrace_tag", "stackerror:", e);
			}
			VastHandler.logError("onServiceConnected down load call to messenger");
			// Sent after both messengers are set, since sendMessage returns false while either is
			// null.
			sendMessage(2, null, null, null);
		}

		@Override
		public final void onServiceDisconnected(ComponentName name) {
			// Only the service messenger is cleared, which makes isConnected and sendMessage fail
			// until the next connection.
			serviceMessenger = null;
		}
	};

	private IpcClient() {
		// A Handler built with no arguments uses the constructing thread's Looper, so the first
		// getInstance call must come from a thread that has one.
		handler = new Handler() {
			@Override
			public final void handleMessage(Message message) {
				Bundle bundle = message.getData();

				switch (message.what) {
					case 4:
						if (bundle != null) {
							// State mapping: -3 gives 1 and a DOWNLOAD_FAIL report, 1 gives 3, 2
							// gives 2, anything else stays 4; state 2 with progress 100 stores
							// 2/100, notifies, and reports DOWNLOAD_SUCCESS.
							int status = bundle.getInt("state", -1); // downloading or FINISH or FAILED
							int progress = bundle.getInt("progress", -1);
							String pkg = bundle.getString("pkg");
							if (pkg == null) {
								// A missing package becomes empty, and getSession returns null for
								// it, so the message is ignored.
								pkg = "";
							}

							DownloadSession session = DownloadDataManager.getInstance().getSession(pkg);
							if (null != session) {
								int downloadProgressStatus = 4;
								if (-3 == status) {
									Map<String, String> info = new HashMap<String, String>();
									info.put("ad_pkg_name", session.getPkgName());
									AdSdk.reportAdErrorStub(Const.Event.DOWNLOAD_FAIL,
											session.getPosId(), (String) null, System.currentTimeMillis(),
											(InternalAdError) null, info);
									downloadProgressStatus = 1;
								} else if (1 == status) {
									downloadProgressStatus = 3;
								} else if (2 == status) {
									downloadProgressStatus = 2;
								}

								// Status and progress are stored on the session before listeners
								// are notified.
								session.setStatus(downloadProgressStatus);
								session.setProgress(progress);
								session.notifyProgress(pkg, progress, downloadProgressStatus);
								if (2 == downloadProgressStatus) {
									VastHandler.logError("DownloadRequest:: DownloadProgressStatus.succeed, unbind and remove task apk="
											+ pkg);
									Map<String, String> info = new HashMap<String, String>();
									info.put("ad_pkg_name", session.getPkgName());
									AdSdk.reportAdErrorStub(Const.Event.DOWNLOAD_SUCCESS,
											session.getPosId(), (String) null, System.currentTimeMillis(),
											(InternalAdError) null, info);
								}
							}
						}

						break;
					case 7:
						if (bundle != null) {
							String pkg = bundle.getString("pkg");
							DownloadSession session = DownloadDataManager.getInstance().getSession(pkg);
							if (session != null) {
								// Status 7 is the value on which createCallbackProxy's
								// onDownloadProgress removes the session.
								session.notifyProgress(pkg, 0, 7);
							}
						}

						super.handleMessage(message);
						break;
					case 8:
						if (bundle != null) {
							String pkg = bundle.getString("pkg");
							DownloadSession session = DownloadDataManager.getInstance().getSession(pkg);
							if (session != null) {
								// What 8 is reported as progress 100 with status 6.
								session.notifyProgress(pkg, 100, 6);
							}
						}
						break;

					default:
						super.handleMessage(message);
						break;
				}
			}
		};
	}

	public static IpcClient getInstance() {
		if (instance == null) {
			synchronized ("ipc_client_stub") {
				if (instance == null) {
					instance = new IpcClient();
				}
			}
		}

		return instance;
	}

	public final void startIpcService(Context ctx) {
		VastHandler.logError("startIpcService::  Context ctx");
		this.context = ctx;

		Intent ipcIntent = new Intent(this.context, DownloadService.class);
		ipcIntent.putExtra(DownloadService.EXTRA_PUBLISHER_ID, AdSdk.getPublisherId());
		// The service is started before binding, so it keeps running after an unbind; bound holds
		// bindService's result.
		this.context.startService(ipcIntent);
		this.bound = this.context.bindService(ipcIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		VastHandler.logError("startIpcService:: bind ="
				+ (this.bound ? "binded" : "unbind"));
	}

	public final boolean isConnected() {
		return clientMessenger != null && serviceMessenger != null && bound;
	}

	public final boolean sendMessage(int what, String pkg, DownloadParams ad, String extra) {
		if (serviceMessenger == null || clientMessenger == null) {
			return false;
		}

		Bundle bundle = new Bundle();
		// The pkg argument travels under the key posid and extra under toast; putSerializable
		// requires DownloadParams to be Serializable.
		bundle.putString("posid", pkg);
		bundle.putString("toast", extra);
		bundle.putSerializable("ad", ad);

		Message message = Message.obtain(null, what);
		message.setData(bundle);
		message.replyTo = clientMessenger;

		try {
			this.serviceMessenger.send(message);
		} catch (RemoteException ex) {
			Log.e("stacktrace_tag", "stackerror:", ex);
			return false;
		}

		// True only means the message was handed to the service, not that it was handled.
		return true;
	}
}
