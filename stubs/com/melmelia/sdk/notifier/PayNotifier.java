package com.melmelia.sdk.notifier;

/**
 * Stand-in for the channel SDK's notifier, which is not here: the calls Utils implements.
 */
public interface PayNotifier {
	void onSuccess(String cpOrderID, String goodsID, String extra);

	void onCancel(String cpOrderID);

	void onFailed(String cpOrderID, String goodsID, String extra);
}
