package com.melmelia.sdk.p.a;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a click coming within a second of the last one it took.
 */
public abstract class a implements View.OnClickListener {
	private static final long MIN_CLICK_DELAY = 1000;
	private long lastClickTime = -MIN_CLICK_DELAY;

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClickTime < MIN_CLICK_DELAY) {
			return;
		}
		lastClickTime = now;
		onNoDoubleClick(v);
	}

	protected abstract void onNoDoubleClick(View v);
}
