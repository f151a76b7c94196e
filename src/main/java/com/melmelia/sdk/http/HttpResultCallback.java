package com.melmelia.sdk.http;

import org.json.JSONObject;

/**
 * The answer of an HTTP request, delivered on the main thread.
 */
public interface HttpResultCallback {
	void onSuccessCall(JSONObject result);

	void onErrorCall(String msg);
}
