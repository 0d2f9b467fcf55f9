/*
 * Keeps one download session per package name and a list of weakly held listeners per package,
 * shared through a lazily created singleton. The first getInstance call starts a thread that
 * rebuilds sessions from the ads in MarketStorage and then sets initialized. Each session gets a
 * listener from createCallbackProxy, which forwards every event to the callbacks registered for
 * that package through addCallback. startProgressMonitor waits on initialized before it reads the
 * sessions. getInstance, addCallback and the proxy's list copies all lock the same interned string
 * literal.
 */
package com.us.imp.down;

import android.text.TextUtils;

import com.us.api.DownloadListener2;
import com.us.imp.MaterialLoader;
import com.us.imp.VastHandler;
import com.us.imp.internal.DownloadParams;
import com.us.imp.internal.DownloadSession;
import com.us.imp.internal.loader.AdInfo;
import com.us.imp.internal.loader.MarketStorage;
import com.us.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DownloadDataManager {

	/**
	 * Listeners are held through WeakReference so registering does not keep them alive; cleared
	 * references stay in the list and are skipped when events fire.
	 */
	private Hashtable<String, ArrayList<WeakReference<DownloadListener2>>>
			callbacks = new Hashtable<String, ArrayList<WeakReference<DownloadListener2>>>();

	private Hashtable<String, DownloadSession> sessions = new Hashtable<String, DownloadSession>();
	/**
	 * Volatile because the restore thread writes it and the monitor thread polls it.
	 */
	private volatile boolean initialized = false;

	private static DownloadDataManager mInstance = null;

	private DownloadDataManager() {
	}

	public static DownloadDataManager getInstance() {
		if (mInstance == null) {
			synchronized ("DownloadDataManager") {
				if (mInstance == null) {
					mInstance = new DownloadDataManager();

					// restore stored download sessions
					Thread thread = new Thread(new Runnable() {
						@Override
						public final void run() {
							MarketStorage storage = MarketStorage.getInstance();
							List<AdInfo> list = storage.getAdList();
							Iterator iterator = list.iterator();

							while(iterator.hasNext()) {
								AdInfo ad = (AdInfo)iterator.next();
								DownloadParams params = new DownloadParams(ad.getAppName(),
										ad.getPkg(),
										ad.getDownloadUrl(),
										ad.getResType(),
										ad.getPicUrl(),
										ad.getDesc(),
										ad.getAppShowType(),
										ad.getDeepLink());
								// The title is a fixed prefix followed by the app name, and each
								// restored session gets its own proxy that reaches callbacks
								// registered for the package.
								DownloadSession session = new DownloadSession(params, ad.getPosId(),
										"准备下载 " + ad.getAppName(), mInstance.createCallbackProxy());
								session.setRestored(true);
								// A session already stored for the package, for example one put by
								// replaceSession, is kept; with duplicate packages in storage the
								// first ad wins.
								if (mInstance.sessions.get(ad.getPkg()) == null) {
									mInstance.sessions.put(ad.getPkg(), session);
								}
							}

							mInstance.initialized = true;
						}
					});
					thread.start();

				}
			}
		}
		return mInstance;
	}

	public static void startProgressMonitor(final MaterialLoader.MaterialCallback listener) {
		// start a new thread to monitoring download progress
		Thread monitorThread = new Thread(new Runnable() {

			@Override
			public final void run() {
				int times = 0;
				// wait for init download
				while (times++ < 20) {
					// Reads mInstance directly, so getInstance must have been called before this
					// thread runs.
					if (!mInstance.initialized) {
						try {
							Thread.sleep(50);
						} catch (Exception e) {
							// keep waiting
						}
					} else {
						// collect sessions and post to ui thread
						ArrayList<DownloadSession> sessionList = new ArrayList<DownloadSession>();
						Iterator<Map.Entry<String, DownloadSession>> iter = mInstance.sessions.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<String, DownloadSession> entry = iter.next();
							sessionList.add(entry.getValue());
						}

						ThreadUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					}
				}
			}
		});
		monitorThread.start();
	}

	public final DownloadListener2 createCallbackProxy() {
		// The callback list is looked up on each event, so listeners added after the session was
		// created are still reached.
		return new DownloadListener2() {

			@Override
			public final void success(String pkg, String path) {
				ArrayList<WeakReference<DownloadListener2>>
						callbackList = DownloadDataManager.this.callbacks.get(pkg);
				if (callbackList != null) {
					synchronized ("DownloadDataManager") {
						// Iterating a copy made under the lock lets addCallback append to the
						// shared list meanwhile without breaking this loop.
						callbackList = new ArrayList<WeakReference<DownloadListener2>>(callbackList);
					}
					Iterator iterator = callbackList.iterator();

					while(iterator.hasNext()) {
						WeakReference<DownloadListener2> reference = (WeakReference)iterator.next();
						DownloadListener2 cb = reference.get();
						if (null != cb) {
							cb.success(pkg, path);
						} else {
							VastHandler.logError("released callback ");
						}
					}
				}
			}

			@Override
			public final void onDownloadProgress(String pkg, int progress, int status) {
				ArrayList<WeakReference<DownloadListener2>>
						callbackList = DownloadDataManager.this.callbacks.get(pkg);
				if (callbackList != null) {
					synchronized ("DownloadDataManager") {
						callbackList = new ArrayList<WeakReference<DownloadListener2>>(callbackList);
					}
					Iterator iterator = callbackList.iterator();

					while(iterator.hasNext()) {
						WeakReference<DownloadListener2> reference = (WeakReference)iterator.next();
						DownloadListener2 cb = reference.get();
						if (null != cb) {
							cb.onDownloadProgress(pkg, progress, status);
						}
					}
				}

				// Status 7 drops the session after listeners are told; the package's callbacks are
				// kept.
				if (7 == status) {
					// clean dead sessions
					DownloadDataManager.this.removeSession(pkg);
				}
			}

			@Override
			public final boolean ctrlDownloadPause(String pkg) {
				// A null or unknown package reports not paused.
				if (pkg == null) {
					return false;
				} else {
					DownloadSession session = DownloadDataManager.this.sessions.get(pkg);
					return session != null ? session.isPaused() : false;
				}
			}
		};
	}

	public final void remove(String pkg) {
		if (pkg != null) {
			DownloadSession session = this.getSession(pkg);
			if (session != null) {
				session.release();
			}

			// The session and the callbacks are both dropped, so later events for this package
			// reach nobody.
			this.sessions.remove(pkg);
			this.callbacks.remove(pkg);
		}
	}

	public final void replaceSession(String pkg, DownloadSession session) {
		DownloadSession old = this.sessions.get(pkg);
		// Status and progress carry over, so replacing a session does not reset what listeners
		// see; Hashtable throws on a null pkg or session.
		if (null != old) {
			session.setStatus(old.getStatus());
			session.setProgress(old.getProgress());
		}

		this.sessions.put(pkg, session);
	}

	public final DownloadSession getSession(String pkg) {
		// Null or empty names return null here instead of reaching Hashtable, which throws on a
		// null key.
		return TextUtils.isEmpty(pkg) ? null : this.sessions.get(pkg);
	}

	public final void removeSession(String pkg) {
		// Hashtable.remove throws on a null package.
		this.sessions.remove(pkg);
	}

	/**
	 * multi-thread use
	 */
	public final void addCallback(String pkgName, DownloadListener2 listener) {
		ArrayList<WeakReference<DownloadListener2>> callbackList;
		synchronized ("DownloadDataManager") {
			if (callbacks.get(pkgName) == null) {
				callbackList = new ArrayList<WeakReference<DownloadListener2>>();
				callbacks.put(pkgName, callbackList);
			} else {
				callbackList = callbacks.get(pkgName);
			}

			Iterator iterator = callbackList.iterator();

			boolean hasAdded = false;
			while(iterator.hasNext()) {
				WeakReference<DownloadListener2> wl = (WeakReference)iterator.next();
				// Duplicates are found by identity, so adding the same listener twice registers it
				// once; cleared references never match.
				if (wl != null && wl.get() != null && wl.get() == listener) {
					hasAdded = true;
					break;
				}
			}

			if (!hasAdded) {
				callbackList.add(new WeakReference(listener));
			}
		}
	}
}
