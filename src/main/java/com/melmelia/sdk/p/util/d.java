package com.melmelia.sdk.p.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the cashier page that the pay server returned for an order.
 */
public class d {
	public static void a(Activity activity, String orderId, String rootUrl, String url) {
		h.b("order " + orderId + " from " + rootUrl + " opens " + url);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
