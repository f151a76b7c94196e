package com.melmelia.sdk.p.util;

import android.util.Log;

/**
 * The pay module's log: a debug, b info, c error.
 */
public class h {
	private static final String TAG = "SYSWPay";

	public static void a(String msg) {
		Log.d(TAG, msg);
	}

	public static void b(String msg) {
		Log.i(TAG, msg);
	}

	public static void c(String msg) {
		Log.e(TAG, msg);
	}
}
