/*
 * A single receiver instance is registered on the application context for screen off, screen on,
 * unlock, volume and close-dialog broadcasts, and stays registered until unregister finds no live
 * listener. onReceive hands each broadcast to every live callback, and a static userPresent flag
 * keeps an unlock from being reported twice in a row.
 */
package com.us.imp;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One app-wide receiver that passes screen, unlock and volume broadcasts on to weakly held
 * callbacks. Cleared references are skipped and pruned when listeners are added or unregistered.
 */
public class VastReceiver extends BroadcastReceiver {
	/**
	 * Non-null exactly while the receiver is registered; register and unregister both check it.
	 */
	private static VastReceiver instance = null;

	private static final List<WeakReference<VastPlayer.MaterialCallback>> receivers = new ArrayList<WeakReference<VastPlayer.MaterialCallback>>();

	/**
	 * Shared across broadcasts: screen off clears it, and it is set whenever presence is reported.
	 */
	private static boolean userPresent = false;

	/**
	 * Add listener, held by weak reference
	 *
	 * @param listener
	 */
	public static void addListener(VastPlayer.MaterialCallback listener) {
		if (listener != null) {
			pruneCleared();
			receivers.add(new WeakReference<VastPlayer.MaterialCallback>(listener));
		}
	}

	private static void pruneCleared() {
		for (Iterator<WeakReference<VastPlayer.MaterialCallback>> i = receivers.iterator(); i.hasNext(); ) {
			if (i.next().get() == null) {
				i.remove();
			}
		}
	}

	/**
	 * Remove listener
	 *
	 * @param listener listener to remove
	 */
	public static void removeListener(VastPlayer.MaterialCallback listener) {
		// Removes only the first matching entry, so a listener added twice stays registered once;
		// passing null removes the first cleared reference.
		for (Iterator<WeakReference<VastPlayer.MaterialCallback>> i = receivers.iterator(); i.hasNext(); ) {
			WeakReference<VastPlayer.MaterialCallback> ref = i.next();
			if (ref.get() == listener) {
				i.remove();
				break;
			}
		}
	}

	@Override public void onReceive(Context context, Intent intent) {
		// Read once per broadcast so every listener gets the same decision, even after the first
		// one flips userPresent.
		boolean wasPresent = userPresent;
		for (WeakReference<VastPlayer.MaterialCallback> ref : receivers) {
			if (ref == null) {
				continue;
			}

			VastPlayer.MaterialCallback callback = ref.get();
			if (callback == null) {
				continue;
			}

			String intentAction = intent.getAction();

			if (Intent.ACTION_SCREEN_OFF.equals(intentAction)) {
				userPresent = false;
				callback.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(intentAction)) {
				if(!wasPresent) {
					userPresent = true;
					callback.onUserPresent();
				}
			} else if ("android.media.VOLUME_CHANGED_ACTION".equals(intentAction)) {
				callback.onVolumeChanged();
			} else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intentAction)) {

			} else if (Intent.ACTION_SCREEN_ON.equals(intentAction)) {
				// Screen on counts as presence only when the user was not already present and, on
				// API 16 or later, the keyguard is not locked. Below API 16 it never counts, which
				// leaves presence to the unlock broadcast; close-dialog broadcasts above trigger
				// no callback.
				boolean notLocked = false;
				if (!wasPresent && context != null) {
					KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
					if (myKM != null) {
						// below API 16 the keyguard is treated as locked
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							notLocked = !myKM.isKeyguardLocked();
						}
					}
				}
				if (notLocked) {
					userPresent = true;
					callback.onUserPresent();
				}
			}
		}
	}

	public static void register(Context context) {
		if (context != null && instance == null) {
			instance = new VastReceiver();
			IntentFilter filter = new IntentFilter();

			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction("android.media.VOLUME_CHANGED_ACTION");
			filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

			context.getApplicationContext().registerReceiver(instance, filter);
		}
	}

	public static void unregister(Context context) {
		if (context != null && instance != null) {
			// Unregisters only when the list is empty. Cleared weak references are pruned
			// first.
			pruneCleared();
			// Unregisters only when pruning leaves no listener; otherwise the receiver stays live
			// for the remaining ones.
			if (receivers.size() == 0) {
				context.getApplicationContext().unregisterReceiver(instance);
				instance = null;
			}
		}
	}
}
