package demo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;

import alvodor.Utils;
import alvodor.UtilsTest;

import com.melmelia.sdk.SuperSYSDK;
import com.melmelia.sdk.p.widget.VerifyMethodDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import payserver.PayServer;

/**
 * Starts the game's activity and plays the LayaAir engine's part: calls Utils as the game's JS
 * would and prints every log line, the messages that reach JS among them (tag CallBackToJS).
 * Run with: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        SuperSYSDK sdk = SuperSYSDK.getInstance();
        sdk.rootUrl = PayServer.start();
        sdk.userID = "player1";
        sdk.token = "token1";
        sdk.qq = "QQ 10000";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-0001");

        Utils.init();
        // The player grants the permissions that init asked for.
        activity.onRequestPermissionsResult(1, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(activity).clearNextStartedActivities();
        Utils.login();
        Utils.setGameRoleInfo(UtilsTest.ROLE);
        Utils.pay(UtilsTest.ORDER);
        shadowOf(getMainLooper()).idle();
        // The player taps Alipay pay in the pay dialog.
        VerifyMethodDialog dialog = (VerifyMethodDialog) activity.getFragmentManager().findFragmentByTag("VerifyMethodDialog");
        dialog.getView().findViewById(activity.getResources().getIdentifier("id_alipay_wechat_payTv", "id", activity.getPackageName())).performClick();
        UtilsTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        System.out.println("opened: " + shadowOf(activity).getNextStartedActivity().getDataString());
        System.out.println("getDeviceID: " + Utils.getDeviceID());
        Utils.callFunction(108, "");
        Utils.exit();
        // The player confirms the exit dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
