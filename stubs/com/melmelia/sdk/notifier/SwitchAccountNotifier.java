package com.melmelia.sdk.notifier;

/**
 * Stand-in for the channel SDK's notifier, which is not here: the calls Utils implements.
 */
public interface SwitchAccountNotifier {
	void onSuccess(String userID, String token);

	void onCancel();

	void onFailed(String code, String msg);
}
