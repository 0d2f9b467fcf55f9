package com.ixneren.readerapi.utils;

import android.util.Log;

/**
 * Debug log of the network layer. The tag is a String, a Class or any object (its class name).
 */
public class Logger {
	public static boolean DEBUG = true;

	private static String tag(Object tag) {
		if (tag instanceof String) {
			return (String) tag;
		}
		if (tag instanceof Class) {
			return ((Class<?>) tag).getSimpleName();
		}
		return tag == null ? "Logger" : tag.getClass().getSimpleName();
	}

	public static void debug(Object tag, String msg) {
		if (DEBUG) {
			Log.d(tag(tag), msg);
		}
	}

	public static void d(Object tag, String msg) {
		debug(tag, msg);
	}

	public static void log(Object tag, String msg) {
		debug(tag, msg);
	}

	public static void print(Object tag, String msg) {
		debug(tag, msg);
	}

	public static void info(Object tag, String msg) {
		if (DEBUG) {
			Log.i(tag(tag), msg);
		}
	}
}
