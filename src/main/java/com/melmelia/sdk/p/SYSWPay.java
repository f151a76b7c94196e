package com.melmelia.sdk.p;

import android.app.Activity;

import com.melmelia.sdk.p.b.a;
import com.melmelia.sdk.p.widget.VerifyMethodDialog;

/**
 * The SDK's pay module: shows the pay dialog for one order and keeps the SDK's callback.
 */
public class SYSWPay {
	/** Told by the pay dialog when the order request failed. */
	public interface Callback {
		void a();
	}

	private static Callback callback;

	public static Callback getCallback() {
		return callback;
	}

	public static void pay(Activity activity, a payParameters, String rootUrl, String qq, String qqUrl, Callback payCallback) {
		callback = payCallback;
		VerifyMethodDialog dialog = new VerifyMethodDialog();
		dialog.setSYSWPayParameter(payParameters);
		dialog.setRootUrl(rootUrl);
		dialog.setQq(qq);
		dialog.setQqUrl(qqUrl);
		dialog.show(activity.getFragmentManager(), "VerifyMethodDialog");
	}
}
