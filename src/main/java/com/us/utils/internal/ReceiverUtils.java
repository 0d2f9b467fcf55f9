package com.us.utils.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.us.imp.MaterialLoader.MaterialCallback;

import java.util.ArrayList;
import java.util.List;

public class ReceiverUtils extends BroadcastReceiver{

	/**
	 * Null listeners are ignored, duplicates are kept, and removal drops only the first equal
	 * entry.
	 */
	public static List<MaterialCallback> listeners = new ArrayList<MaterialCallback>();
	private static final Object lock = new Object();
	private static ReceiverUtils instance;

	
	/**
	 * 添加监听器
	 * 
	 * @param listener
	 */
	public static void addListener(MaterialCallback listener) {
		synchronized (lock) {
			if (listener != null)
				listeners.add(listener);
		}
	}

	/**
	 * 移除监听器
	 * 
	 * @param listener
	 */
	public static void removeListener(MaterialCallback listener) {
		synchronized (lock) {
			if (listener != null)
				listeners.remove(listener);
		}
	}

	/**
	 * Screen off calls onScreenOff and screen on calls onDestroy on every listener. The loop does not
	 * take the lock that add and remove use.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			for (MaterialCallback listener : listeners) {
				listener.onScreenOff();
			}
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			for (MaterialCallback listener : listeners) {
				listener.onDestroy();
			}
		}

	}

	
	/**
	 * 注册android屏幕状态监听
	 * 
	 * @param context
	 */
	public static void register(Context context) {
		// Screen on and off broadcasts arrive only through runtime registration like this one. All
		// contexts share the one instance, and a null context registers nothing.
		if (context != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			
			if (instance == null)
				instance = new ReceiverUtils();
			
			context.registerReceiver(instance, intentFilter);
		}
	}
	
}
