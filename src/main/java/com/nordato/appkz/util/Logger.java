/*
 * Writes debug-level lines through android.util.Log; every overload ends in log(tag, msg), and a
 * null message is written as the text "null".
 */
package com.nordato.appkz.util;

import android.util.Log;

/**
 * Debug log of the SDK. Untagged lines go under "kuzai__log".
 */
public class Logger {
	private static final String TAG = "kuzai__log";

	public static void log(Object msg) {
		log(TAG, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void logTagged(String tag, String msg) {
		log(tag, msg);
	}
}
