/*
 * Sends one order to the pay server as a form-encoded POST and hands the parsed JSON answer back
 * on the main thread. Each call to a starts its own thread, which builds the body, calls post and
 * parses the text as a JSONObject. Success and every exception are posted through a main-looper
 * Handler to the callback.
 */
package com.melmelia.sdk.p.util;

import android.os.Handler;
import android.os.Looper;

import com.melmelia.sdk.http.HttpResultCallback;
import com.melmelia.sdk.p.b.a;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Posts an order to the pay server.
 */
public class f {
	/**
	 * Posts the order's parameters and the pay mark to rootUrl off the main thread. The JSON answer
	 * goes to onSuccessCall, any failure to onErrorCall, both on the main thread.
	 */
	public static void a(final a params, final String rootUrl, final int payType, final HttpResultCallback callback) {
		// The handler is bound to the main looper rather than the calling thread's, so the
		// callback runs on the main thread whichever thread called a.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// For order o1, amount 30.0, role Hero and mark 2 the body is
					// orderId=o1&amount=30.0&roleName=Hero&payType=2; the amount is a double
					// written unencoded, so it always carries a decimal point.
					final JSONObject result = new JSONObject(post(rootUrl, "orderId=" + encode(params.a())
							+ "&amount=" + params.c() + "&roleName=" + encode(params.d()) + "&payType=" + payType));
					h.b("answer of " + rootUrl + ": " + result);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccessCall(result);
						}
					});
				} catch (final Exception e) {
					// This path covers connection errors, a non-200 status thrown by post, and an
					// answer that is not a JSON object; the callback gets only the exception's
					// toString.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onErrorCall(e.toString());
						}
					});
				}
			}
		}).start();
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	private static String post(String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			int status = connection.getResponseCode();
			// Only 200 counts; any other status, other 2xx codes included, becomes an IOException
			// whose text reads like "HTTP 500".
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status);
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			// Runs whether the request succeeded or threw, so the connection is released on every
			// path.
			connection.disconnect();
		}
	}
}
