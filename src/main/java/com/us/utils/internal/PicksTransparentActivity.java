package com.us.utils.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class PicksTransparentActivity extends Activity {

	private UnlockReceiver unlockReceiver = null;
	
	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, since starting an activity
	 * from a non-Activity context needs a new task.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, PicksTransparentActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Registers at most once per instance; the field is cleared again by the receiver
        // itself or in onDestroy.
        if (unlockReceiver == null) {
			unlockReceiver = new UnlockReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_USER_PRESENT);
			registerReceiver(unlockReceiver, filter);
		}
	}
	
	@Override
	protected void onDestroy() {
		if (unlockReceiver != null) {
			unregisterReceiver(unlockReceiver);
			unlockReceiver = null;
		}
		super.onDestroy();
	}
	
	// Closes this activity once the user unlocks the device.
	final class UnlockReceiver extends BroadcastReceiver {
		/**
		 * Nulls the field before finish, so a repeated ACTION_USER_PRESENT skips a second
		 * unregister.
		 */
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
				try {
					if (unlockReceiver != null) {
						context.unregisterReceiver(unlockReceiver);
						unlockReceiver = null;
					}
					finish();
				} catch (Exception e) {
				}
			}
		}
	}
	
	
}
