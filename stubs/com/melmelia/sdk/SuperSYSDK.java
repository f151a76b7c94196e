package com.melmelia.sdk;

import android.app.Activity;
import android.util.Log;

import com.melmelia.sdk.data.GameRoleInfo;
import com.melmelia.sdk.data.OrderInfo;
import com.melmelia.sdk.notifier.ExitNotifier;
import com.melmelia.sdk.notifier.InitNotifier;
import com.melmelia.sdk.notifier.LoginNotifier;
import com.melmelia.sdk.notifier.LogoutNotifier;
import com.melmelia.sdk.notifier.PayNotifier;
import com.melmelia.sdk.notifier.SwitchAccountNotifier;
import com.melmelia.sdk.p.SYSWPay;
import com.melmelia.sdk.p.b.a;

/**
 * Stand-in for the channel SDK's sign-in and billing service, which is not rebuilt here. It keeps
 * the notifiers, so that a run or test can play the SDK's side (cancel, logout, switch account,
 * paid), signs in the account that a run sets, and hands pay to the own pay module, SYSWPay.
 * Nothing here reports paid: a failed order request reaches the pay notifier's onFailed.
 */
public class SuperSYSDK {
	private static final String TAG = "SuperSYSDK";
	private static final SuperSYSDK instance = new SuperSYSDK();

	/** Settings of a run: the account that login signs in (none: login fails). */
	public String userID, token;
	/** Setting of a run: whether the SDK shows its own exit dialog. */
	public boolean showExitDialog;
	/** Settings of a run: the pay server's address, the contact QQ and its link. */
	public String rootUrl = "", qq = "", qqUrl = "";

	public InitNotifier initNotifier;
	public LoginNotifier loginNotifier;
	public LogoutNotifier logoutNotifier;
	public SwitchAccountNotifier switchAccountNotifier;
	public PayNotifier payNotifier;
	public ExitNotifier exitNotifier;

	/** What setGameRoleInfo was given last. */
	public GameRoleInfo gameRoleInfo;
	public boolean newRole;

	public static SuperSYSDK getInstance() {
		return instance;
	}

	public void setInitNotifier(InitNotifier notifier) {
		initNotifier = notifier;
	}

	public void setLoginNotifier(LoginNotifier notifier) {
		loginNotifier = notifier;
	}

	public void setLogoutNotifier(LogoutNotifier notifier) {
		logoutNotifier = notifier;
	}

	public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
		switchAccountNotifier = notifier;
	}

	public void setPayNotifier(PayNotifier notifier) {
		payNotifier = notifier;
	}

	public void setExitNotifier(ExitNotifier notifier) {
		exitNotifier = notifier;
	}

	public void init(Activity activity, String productCode, String productKey) {
		Log.i(TAG, "init " + productCode);
		initNotifier.onSuccess();
	}

	public void login(Activity activity) {
		if (userID == null) {
			loginNotifier.onFailed("-1", "no account");
		} else {
			loginNotifier.onSuccess(userID, token);
		}
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isNewRole) {
		gameRoleInfo = info;
		newRole = isNewRole;
	}

	public void pay(Activity activity, final OrderInfo order, GameRoleInfo role) {
		Log.i(TAG, "pay " + order.cpOrderID + " " + order.amount);
		a payParameters = new a(order.cpOrderID, order.amount, role.fields.get("GameRoleName"));
		SYSWPay.pay(activity, payParameters, rootUrl, qq, qqUrl, new SYSWPay.Callback() {
			@Override
			public void a() {
				payNotifier.onFailed(order.cpOrderID, order.goodsID, order.extrasParams);
			}
		});
	}

	public boolean isShowExitDialog() {
		return showExitDialog;
	}

	public void exit(Activity activity) {
		Log.i(TAG, "exit");
		exitNotifier.onSuccess();
	}
}
