package com.melmelia.sdk;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.dxbkuc.entity.ShareInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the channel SDK's extra functions, which are not here: the device id comes from
 * the device, the channel type and the supported codes are settings of a run, calls are logged.
 */
public class SDKExt {
	private static final String TAG = "SDKExt";
	private static final SDKExt instance = new SDKExt();

	public int channelType;
	public final Set<Integer> supportedCodes = new HashSet<>();

	public static SDKExt getInstance() {
		return instance;
	}

	public int getChannelType() {
		return channelType;
	}

	public String getDeviceID(Activity activity) {
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public void uploadNode(Activity activity, String info, String callbackJS) {
		Log.i(TAG, "uploadNode " + info + " " + callbackJS);
	}

	public boolean isFunctionSupported(int code) {
		return supportedCodes.contains(code);
	}

	public void callFunction(Activity activity, int code) {
		Log.i(TAG, "callFunction " + code);
	}

	public void callFunctionWithParams(Activity activity, int code, ShareInfo info) {
		Log.i(TAG, "callFunction " + code + " with " + info.getClass().getSimpleName());
	}
}
