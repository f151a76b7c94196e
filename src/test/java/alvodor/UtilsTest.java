/*
 * Robolectric tests of Utils, which the game's JS calls. Each test calls Utils as JS would and
 * checks what reached JS, read back from the CallBackToJS log, along with the SDK's logs, dialogs,
 * toasts, started intents and the pay dialog's views. setUp resets the shared SDK instance, builds
 * MainActivity and calls Utils.init, so every test starts with the notifiers registered. Pay tests
 * click in VerifyMethodDialog, and waitFor pumps the main looper until the answer of the real HTTP
 * request to the local pay server has been delivered.
 */
package alvodor;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melmelia.sdk.SDKExt;
import com.melmelia.sdk.SuperSYSDK;
import com.melmelia.sdk.p.widget.VerifyMethodDialog;

import demo.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Role JSON in the shape setGameRoleInfo reads; a userRoleLevel of 1 makes it count as a new
     * role and 2 does not, as the role test checks.
     */
    public static final String ROLE = "{\"serverId\":1001,\"serverName\":\"S1\",\"userRoleName\":\"Hero\",\"userRoleId\":\"r7\","
            + "\"userRoleBalance\":50,\"vipLevel\":3,\"userRoleLevel\":1,\"partyName\":\"Guild\",\"roleCreateTime\":1700000000,"
            + "\"partyId\":9,\"sexName\":\"男\",\"power\":12345}";
    /**
     * Order JSON for pay: orderid o1, productId 7, money 30 and ext x come back in the pay
     * messages and the cashier URL, and the bad orders are derived from it by string replacement.
     */
    public static final String ORDER = "{\"serverId\":1001,\"serverName\":\"S1\",\"userRoleName\":\"Hero\",\"userRoleId\":\"r7\","
            + "\"gameBalance\":50,\"vip\":3,\"level\":8,\"partyName\":\"Guild\",\"roleCreateTime\":1700000000,"
            + "\"orderid\":\"o1\",\"productname\":\"Gems\",\"productId\":7,\"count\":3,\"money\":30,\"ext\":\"x\"}";
    /**
     * Static, so setUp starts the pay server only while this is still null and later tests reuse
     * its address.
     */
    private static String payServerUrl;

    private final SuperSYSDK sdk = SuperSYSDK.getInstance();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        if (payServerUrl == null) {
            payServerUrl = PayServer.start();
        }
        // The SDK is one shared instance, so each test's settings would otherwise carry into the
        // next; with userID null, login fails until a test sets an account.
        sdk.userID = null;
        sdk.showExitDialog = false;
        sdk.gameRoleInfo = null;
        sdk.rootUrl = payServerUrl;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With both permissions granted, the init below needs no permission request and registers
        // the notifiers at once; the init test denies one to take the other path.
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        Utils.init();
    }

    /** The messages that reached JS, without the activity's class and the JS handler. */
    static List<String> js() {
        // Every CallBackToJS line must start with the activity class and the handler; what follows
        // is the message, whose fields are joined by ```, for example login```0```u1```t9.
        List<String> messages = new ArrayList<>();
        for (String msg : logs("CallBackToJS")) {
            assertTrue(msg.startsWith("demo.MainActivity initCbJs "));
            messages.add(msg.substring("demo.MainActivity initCbJs ".length()));
        }
        return messages;
    }

    static String lastJs() {
        List<String> messages = js();
        // Null while nothing has reached JS, which the waitFor conditions and assertNull checks
        // rely on.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Runs the main thread's tasks until the condition holds, as the answer of a request comes. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The request's own thread posts its answer to the main looper, which Robolectric runs
        // only when idled, so the loop sleeps 10ms and idles until the condition holds or 10
        // seconds have passed.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static void click(int button) {
        // Clicks a button of the latest AlertDialog, then runs whatever the click posted to the
        // main thread.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void initRegistersNotifiersAndInitialisesWhateverTheGrant() {
        // setUp's init, with both permissions granted, has already initialised the SDK once and
        // logged the product code.
        assertEquals(List.of("init YOUR_PRODUCT_CODE"), logs("SuperSYSDK"));

        // With one permission denied, init asks for both with request code 1 and holds back the
        // notifiers until the answer arrives.
        shadowOf(activity.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        sdk.loginNotifier = null;
        Utils.init();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(List.of(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE), List.of(request.requestedPermissions));
        assertNull(sdk.loginNotifier);

        // Even a denial of both lets init go ahead: the notifier gets set and a second init is
        // logged.
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNotNull(sdk.loginNotifier);
        assertEquals(2, logs("SuperSYSDK").size());
    }

    @Test
    public void loginReportsSuccessAndCancel() {
        sdk.userID = "u1";
        sdk.token = "t9";
        Utils.login();
        // A success reaches JS as code 0 with the user id and token, and a cancel as -2.
        sdk.loginNotifier.onCancel();
        assertEquals(List.of("login```0```u1```t9", "login```-2"), js());
    }

    @Test
    public void failedLoginDialogRetriesOrExits() {
        // With no account, login fails, JS gets -1, and a dialog offers retry on the positive
        // button and exit on the negative.
        Utils.login();
        assertEquals("login```-1", lastJs());
        sdk.userID = "u1";
        sdk.token = "t9";
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("login```0```u1```t9", lastJs());

        sdk.userID = null;
        Utils.login();
        click(DialogInterface.BUTTON_NEGATIVE);
        // Exit from the failure dialog reaches JS as exit```0, after the second failure.
        assertEquals(List.of("login```-1", "login```0```u1```t9", "login```-1", "exit```0"), js());
    }

    @Test
    public void logoutGoesThroughTheExitConfirmAndSdkLogoutReachesJs() {
        Utils.logout();
        // Logout asks the exit question and tells JS nothing until it is confirmed; the SDK's own
        // logout then reaches JS as login```-3.
        assertEquals("是否退出游戏?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(lastJs());
        click(DialogInterface.BUTTON_POSITIVE);
        sdk.logoutNotifier.onSuccess();
        assertEquals(List.of("exit```0", "login```-3"), js());
    }

    @Test
    public void exitHandsStraightToTheSdkDialogWhenItHasOne() {
        // When the SDK shows its own exit dialog, Utils shows none and the exit notifier answers
        // JS at once.
        sdk.showExitDialog = true;
        Utils.openExitGameDialog();
        assertEquals("exit```0", lastJs());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void switchAccountReachesJs() {
        sdk.switchAccountNotifier.onSuccess("u2", "t2");
        sdk.switchAccountNotifier.onCancel();
        sdk.switchAccountNotifier.onFailed("1", "no");
        assertEquals(List.of("switch_account```0```u2```t2", "switch_account```-2", "switch_account```-1"), js());
    }

    @Test
    public void setGameRoleInfoHandsEveryFieldAndTheNewRoleFlag() {
        Utils.setGameRoleInfo(ROLE);
        // Besides the role's own values, the expected map holds fixed Friendlist, Profession and
        // ProfessionId entries, and PartyRoleId and PartyRoleName repeat the role id and name; the
        // check relies on the keys printing in this order.
        assertEquals("{Friendlist=无, GameBalance=50, GameRoleGender=男, GameRoleID=r7, GameRoleName=Hero, "
                + "GameRolePower=12345, GameUserLevel=1, PartyId=9, PartyName=Guild, PartyRoleId=r7, PartyRoleName=Hero, "
                + "Profession=, ProfessionId=0, RoleCreateTime=1700000000, ServerID=1001, ServerName=S1, VipLevel=3}",
                sdk.gameRoleInfo.fields.toString());
        assertTrue(sdk.newRole);

        // Level 2 arrives as the string "2", and the role is no longer new.
        Utils.setGameRoleInfo(ROLE.replace("\"userRoleLevel\":1", "\"userRoleLevel\":2"));
        assertEquals("2", sdk.gameRoleInfo.fields.get("GameUserLevel"));
        assertFalse(sdk.newRole);

        sdk.gameRoleInfo = null;
        // With the power key renamed, the role is dropped and the SDK receives no role info.
        Utils.setGameRoleInfo(ROLE.replace("\"power\":12345", "\"pow\":12345"));
        assertNull(sdk.gameRoleInfo);
    }

    @Test
    public void sdkExtrasGoThrough() {
        SDKExt ext = SDKExt.getInstance();
        // Channel type, device id and support come from SDKExt's settings; code 108 is supported
        // and called with a ShareInfo, while 105 is called without one.
        ext.channelType = 4;
        ext.supportedCodes.add(108);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals(4, Utils.getChannelType());
        assertEquals("a1b2", Utils.getDeviceID());
        assertEquals(1, Utils.isFunctionSupported(108));
        assertEquals(0, Utils.isFunctionSupported(109));
        Utils.uploadNode("node1", "cb");
        Utils.callFunction(108, "");
        Utils.callFunction(105, "");
        assertEquals(List.of("uploadNode node1 cb", "callFunction 108 with ShareInfo", "callFunction 105"), logs("SDKExt"));
    }

    private VerifyMethodDialog pay(String order) {
        Utils.pay(order);
        // Idling lets the fragment transaction commit so the dialog can be found by its tag; the
        // result is null when pay showed no dialog.
        shadowOf(getMainLooper()).idle();
        return (VerifyMethodDialog) activity.getFragmentManager().findFragmentByTag("VerifyMethodDialog");
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private <T extends View> T view(VerifyMethodDialog dialog, String name) {
        return dialog.getView().findViewById(id(name));
    }

    /**
     * Clicks a pay button, waits until the server's answer has started the cashier intent, and
     * returns that intent's URL.
     */
    private String clickAndWaitForUrl(VerifyMethodDialog dialog, String name) throws InterruptedException {
        view(dialog, name).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void payShowsTheOrderInTheDialogAndItsResultsReachJs() {
        VerifyMethodDialog dialog = pay(ORDER);
        // The dialog shows the role name and the money as a double, so 30 reads 30.0.
        assertEquals("角色名:Hero", this.<TextView>view(dialog, "id_alipy_wechat_account").getText().toString());
        assertEquals("充值金额:30.0", this.<TextView>view(dialog, "id_alipy_wechat_amount").getText().toString());
        assertTrue(dialog.getDialog().isShowing());

        // Results come from the SDK's side: success carries the product id, order id and ext, and
        // a cancel only the order id.
        sdk.payNotifier.onSuccess("o1", "7", "x");
        sdk.payNotifier.onCancel("o1");
        assertEquals(List.of("pay```0```7```o1```x", "pay```-2```o1"), js());
    }

    @Test
    public void payWithAMissingKeyStartsNoPay() {
        // With money missing, JS gets pay```-1 and the SDK's pay is never called.
        assertNull(pay(ORDER.replace("\"money\"", "\"cash\"")));
        assertTrue(logs("SuperSYSDK").stream().noneMatch(call -> call.startsWith("pay")));
        assertEquals(List.of("pay```-1"), js());
    }

    @Test
    public void alipayPayOpensTheCashierAndCloses() throws Exception {
        VerifyMethodDialog dialog = pay(ORDER);
        String url = clickAndWaitForUrl(dialog, "id_alipay_wechat_payTv");
        // The expected cashier URL is the server address with /pay replaced by /cashier plus the
        // posted form body; the Alipay button posts mark 2.
        assertEquals(payServerUrl.replace("/pay", "/cashier?orderId=o1&amount=30.0&roleName=Hero&payType=2"), url);
        shadowOf(getMainLooper()).idle();
        // Once the cashier has opened, the dialog is no longer added.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void wechatQrPayPostsMarkThree() throws Exception {
        VerifyMethodDialog dialog = pay(ORDER);
        // Choosing WeChat relabels the pay button, and its QR button posts mark 3.
        this.<RadioGroup>view(dialog, "id_payment_method_radiogroup").check(id("id_payment_method_wechat"));
        assertEquals("微信支付", this.<TextView>view(dialog, "id_alipay_wechat_payTv").getText().toString());
        assertTrue(clickAndWaitForUrl(dialog, "id_alipay_wechat_qrTv").endsWith("&payType=3"));
    }

    @Test
    public void anotherCodeToastsTheMessageAndKeepsTheDialogUntilClosed() throws Exception {
        // An empty order id leads to an answer whose message is toasted while the dialog stays
        // open until its close button is tapped.
        VerifyMethodDialog dialog = pay(ORDER.replace("\"o1\"", "\"\""));
        view(dialog, "id_alipay_wechat_payTv").performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("订单缺少订单号或金额", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());

        view(dialog, "id_payment_method_close").performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void unreachableServerReachesJsAsPayFailed() throws Exception {
        // Binding port 0 takes a free port, and closing the socket before the request leaves
        // nothing listening there, so the POST fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            sdk.rootUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/pay";
        }
        VerifyMethodDialog dialog = pay(ORDER);
        view(dialog, "id_alipay_wechat_payTv").performClick();
        waitFor(() -> lastJs() != null);
        // The failure goes through SYSWPay's callback to the pay notifier's onFailed and reaches
        // JS with the order id, product id and ext, while the dialog stays open.
        assertEquals("pay```-1```o1```7```x", lastJs());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void qqLinkOpensTheQqUrl() {
        sdk.qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=10000";
        VerifyMethodDialog dialog = pay(ORDER);
        view(dialog, "id_alipy_wechat_qq").performClick();
        // The QQ link starts a view intent for qqUrl exactly as it was set.
        assertEquals(sdk.qqUrl, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void cardPanelChecksNumberPasswordAndFaceValue() {
        VerifyMethodDialog dialog = pay(ORDER);
        // Choosing phone card swaps the panels and offers 8 face values; after CDMA is chosen, the
        // grid holds 7.
        this.<RadioGroup>view(dialog, "id_payment_method_radiogroup").check(id("id_payment_method_phone"));
        assertEquals(View.VISIBLE, view(dialog, "rechargeable_card").getVisibility());
        assertEquals(View.GONE, view(dialog, "alipay_wechat").getVisibility());
        assertEquals(8, this.<GridView>view(dialog, "id_rechargeable_card_gridView").getAdapter().getCount());

        View recharge = view(dialog, "id_rechargeable_card_recharge_now");
        recharge.performClick();
        assertEquals("请输入充值卡卡号!", ShadowToast.getTextOfLatestToast());
        this.<TextView>view(dialog, "id_rechargeable_card_cardNum").setText("1234");
        // Advances the clock a second so this click is not dropped as a double click of the
        // previous one.
        SystemClock.sleep(1000);
        recharge.performClick();
        assertEquals("请输入充值卡密码!", ShadowToast.getTextOfLatestToast());
        this.<TextView>view(dialog, "id_rechargeable_card_cardPwd").setText("5678");
        this.<RadioGroup>view(dialog, "id_rechargeable_card_type_radiogroup").check(id("id_rechargeable_card_type_CDMA"));
        assertEquals(7, this.<GridView>view(dialog, "id_rechargeable_card_gridView").getAdapter().getCount());
        SystemClock.sleep(1000);
        recharge.performClick();
        // With number and password filled in, the chosen face value is refused because it is below
        // the order's amount of 30.
        assertEquals("充值卡面额小于充值金额!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void landscapeHeightIsBoundedByTheShorterSide() {
        // 1920x1080, status bar 72, dp10 30: height 1080-72-120 = 888, width 888/3*4 = 1184.
        assertWindowSize(1184, 888);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void portraitTakesTheWidthAndHalfTheHeight() {
        // 1080x1920, status bar 72, dp10 30: width 1080-120 = 960, height (1920-72)/2 = 924.
        assertWindowSize(960, 924);
    }

    /**
     * Reads the window size the pay dialog set on showing, in pixels, for the screen configured by
     * the calling test.
     */
    private void assertWindowSize(int width, int height) {
        WindowManager.LayoutParams attributes = pay(ORDER).getDialog().getWindow().getAttributes();
        assertEquals(width, attributes.width);
        assertEquals(height, attributes.height);
    }
}
