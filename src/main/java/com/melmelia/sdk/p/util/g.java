package com.melmelia.sdk.p.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Screen figures in pixels.
 */
public class g {
	private final Resources resources;

	private g(Context context) {
		resources = context.getResources();
	}

	public static g a(Context context) {
		return new g(context);
	}

	/** True when the screen is in portrait. */
	public static boolean b(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/** 10dp. */
	public int a() {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics()));
	}

	/** The screen's width. */
	public int b() {
		return resources.getDisplayMetrics().widthPixels;
	}

	/** The screen's height. */
	public int c() {
		return resources.getDisplayMetrics().heightPixels;
	}

	/** The status bar's height. */
	public int d() {
		return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
	}
}
