package com.ixneren.readerapi.utils;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Device helpers: network state, screen size, soft input, installed packages, process.
 */
public class NetworkUtil {

	/** The running application (GlobalApp). */
	public static Context getContext() {
		return ActivityThread.currentApplication();
	}

	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isOnline() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable() {
		return isOnline();
	}

	public static boolean isNoNetwork() {
		return !isOnline();
	}

	public static boolean isWifi() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isWifiConnected() {
		return isWifi();
	}

	/** A video ad plays by itself on Wi-Fi only. */
	public static boolean isAutoShowEnabled() {
		return isWifi();
	}

	/** "wifi", "mobile" or "none". */
	public static String getNetworkType() {
		if (!isOnline()) {
			return "none";
		}
		return isWifi() ? "wifi" : "mobile";
	}

	public static String getImei() {
		try {
			TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static int dpToPx(int dp) {
		return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
	}

	/** Screen width and height in pixels. */
	public static Pair<Integer, Integer> getScreenSize() {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		return new Pair<Integer, Integer>(dm.widthPixels, dm.heightPixels);
	}

	public static int getStatusBarHeight() {
		int id = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? getContext().getResources().getDimensionPixelSize(id) : 0;
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static boolean isPackageInstalled(String packageName) {
		try {
			getContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isAppInstalled(String packageName) {
		return isPackageInstalled(packageName);
	}

	public static String getFileNameFromPath(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}

	/** True when none of the app's processes is in the foreground. */
	public static boolean isAppInBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.processName.equals(context.getPackageName())) {
					return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return true;
	}

	public static boolean isAndroidNOrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
