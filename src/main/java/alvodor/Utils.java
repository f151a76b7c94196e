/*
 * Connects the game's JavaScript side to a native account and payment SDK, with every member
 * static and working on the activity held by JSBridge. JavaScript calls in through methods such as
 * init, login, pay and exit, and these forward to the SDK singleton or to its extension object.
 * Results come back asynchronously through notifiers registered in initNotifiers and are sent to
 * one JS callback as a text message of fields joined by a fixed separator. initNotifiers runs
 * before each SDK init call here, so that the SDK's result events are caught. Some failures and
 * exits also show native dialogs whose buttons call back into the same methods.
 */
package alvodor;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dxbkuc.entity.ShareInfo;
import com.melmelia.sdk.SDKExt;
import com.melmelia.sdk.SuperSYSDK;
import com.melmelia.sdk.data.GameRoleInfo;
import com.melmelia.sdk.data.OrderInfo;
import com.melmelia.sdk.notifier.ExitNotifier;
import com.melmelia.sdk.notifier.InitNotifier;
import com.melmelia.sdk.notifier.LoginNotifier;
import com.melmelia.sdk.notifier.LogoutNotifier;
import com.melmelia.sdk.notifier.PayNotifier;
import com.melmelia.sdk.notifier.SwitchAccountNotifier;

import demo.JSBridge;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONObject;

public class Utils {
    /**
     * Separator between fields of every message sent to JS, so a field value containing it would
     * break the split on the JS side.
     */
    private static final String msgSplitFlag = "```";

    private static final String Product_Code = "YOUR_PRODUCT_CODE";
    private static final String Product_Key = "YOUR_PRODUCT_KEY";

    /**
     * Set only by the init notifier: true after the SDK reports a successful init, false after a
     * failed one.
     */
    private static boolean initSuccess;

    /**
     * Every result goes to the single JS function "initCbJs"; the first field names the event and
     * the second is the status. In the notifiers below 0 is success, -1 failure, -2 cancel and -3
     * logout.
     */
    private static void callbackToJs(String msg) {
        ExportJavaFunction.CallBackToJS(JSBridge.mMainActivity.getClass(), "initCbJs", msg);
    }

    public static void init() {
        try {
            // Both runtime permissions must already be granted before the SDK is initialised right
            // away; otherwise they are requested with request code 1 and init waits for the
            // permission result.
            if (ContextCompat.checkSelfPermission(JSBridge.mMainActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(JSBridge.mMainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Notifiers are registered before init so the init outcome and later events have a
                // listener when the SDK fires them.
                initNotifiers();
                SuperSYSDK.getInstance().init(JSBridge.mMainActivity, Product_Code, Product_Key);
            } else
                ActivityCompat.requestPermissions(JSBridge.mMainActivity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } catch (Exception e) {
            // Any exception during the permission check falls back to asking for the permissions,
            // so init still happens through the permission-result path.
            ActivityCompat.requestPermissions(JSBridge.mMainActivity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

    }

    /**
     * Both branches do the same work, so the SDK is initialised once the request returns, whether
     * or not the first permission was granted.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initNotifiers();
            SuperSYSDK.getInstance().init(JSBridge.mMainActivity, Product_Code, Product_Key);
        }
        else
        {
            initNotifiers();
            SuperSYSDK.getInstance().init(JSBridge.mMainActivity, Product_Code, Product_Key);
        }
    }

    public static void initNotifiers() {
        SuperSYSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                // Written here only; no method in this class reads it.
                initSuccess = true;

            }

            @Override
            public void onFailed(String code, String msg) {
                initSuccess = false;
            }
        });

        SuperSYSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(String userID, String token) {
                // For a user "u1" with token "t", JS receives "login```0```u1```t".
                String msg = "login" + msgSplitFlag + "0";
                msg += msgSplitFlag + userID;
                msg += msgSplitFlag + token;
                callbackToJs(msg);
            }

            @Override
            public void onCancel() {
                String msg = "login" + msgSplitFlag + -2;
                callbackToJs(msg);
            }

            @Override
            public void onFailed(String code, String msg) {
                // Only the status goes to JS; the SDK's code and message are dropped. The native
                // retry dialog is then shown as well.
                String msg1 = "login" + msgSplitFlag + -1;
                callbackToJs(msg1);
                loginFailedCallback();
            }
        });

        SuperSYSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // A logout reported by the SDK is sent to JS under the "login" event with status
                // -3, not under a separate event.
                String msg = "login" + msgSplitFlag + -3;
                callbackToJs(msg);
            }

            // Logout failure sends nothing to JS.
            @Override
            public void onFailed(String code, String msg) {

            }
        });

        SuperSYSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(String userID, String token) {
                // Same layout as a login success, but tagged "switch_account" so JS can tell a new
                // session from a first login.
                String msg = "switch_account" + msgSplitFlag + 0;
                msg += msgSplitFlag + userID;
                msg += msgSplitFlag + token;
                callbackToJs(msg);
            }

            @Override
            public void onCancel() {
                String msg = "switch_account" + msgSplitFlag + -2;
                callbackToJs(msg);
            }

            @Override
            public void onFailed(String code, String msg) {
                String msg1 = "switch_account" + msgSplitFlag + -1;
                callbackToJs(msg1);
            }
        });

        SuperSYSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String cpOrderID, String goodsID, String extra) {
                // Success lists goodsID before cpOrderID, so for order "o1", goods "g1" and extra
                // "x" JS gets "pay```0```g1```o1```x".
                String msg = "pay" + msgSplitFlag + 0;
                msg += msgSplitFlag + goodsID;
                msg += msgSplitFlag + cpOrderID;
                msg += msgSplitFlag + extra;
                callbackToJs(msg);
            }

            @Override
            public void onCancel(String cpOrderID) {
                // A cancel carries only the order ID after the status.
                String msg = "pay" + msgSplitFlag + -2;
                msg += msgSplitFlag + cpOrderID;
                callbackToJs(msg);
            }

            @Override
            public void onFailed(String cpOrderID, String goodsID, String extra) {
                // Failure lists cpOrderID before goodsID, the reverse of the success message, so
                // JS must parse the two statuses by different field positions.
                String msg = "pay" + msgSplitFlag + -1;
                msg += msgSplitFlag + cpOrderID;
                msg += msgSplitFlag + goodsID;
                msg += msgSplitFlag + extra;
                callbackToJs(msg);
            }
        });

        SuperSYSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // This same exit message is also sent by the quit button of the login-failure
                // dialog.
                String msg = "exit" + msgSplitFlag + 0;
                callbackToJs(msg);
            }

            // Exit failure sends nothing to JS.
            @Override
            public void onFailed(String code, String msg) {

            }
        });

    }

    public static void loginFailedCallback() {
        // Shown after each login failure; it stays until the player picks retry or quit.
        AlertDialog.Builder builder = new AlertDialog.Builder(JSBridge.mMainActivity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage("登陆失败，请重新登陆");
        builder.setPositiveButton("重新登陆", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry starts a new SDK login, whose result again comes through the login
                // notifier, so repeated failures show this dialog again.
                login();
            }
        });
        builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Quitting here does not call the SDK exit; it only sends the exit event to JS, as
                // a successful SDK exit would.
                String msg = "exit" + msgSplitFlag + 0;
                callbackToJs(msg);
            }
        });
        builder.create().show();
    }

    public static void openExitGameDialog() {
        exit();
    }

    public static void login() {
        SuperSYSDK.getInstance().login(JSBridge.mMainActivity);
    }

    public static void logout() {
        // Logout requested from JS goes to the exit flow and never calls an SDK logout; the -3
        // message comes only from the SDK's own logout notifier.
        openExitGameDialog();
    }

    public static void setGameRoleInfo(String info) {
        try {
            // Any missing key or wrong type throws, and the catch only prints it, so the SDK gets
            // no role data and JS receives no reply.
            JSONObject roleJson = new JSONObject(info);
            // a role level of 1 is reported as a newly created role
            int roleLevel = roleJson.getInt("userRoleLevel");

            // Numeric fields are read as numbers and turned into strings by concatenation, so
            // "serverId": 12 becomes "12"; a non-numeric string there throws.
            String ServerId = roleJson.getLong("serverId") + "";
            String ServerName = roleJson.getString("serverName");
            String GameRoleName = roleJson.getString("userRoleName");
            String GameRoleID = roleJson.getString("userRoleId");
            String GameBalance = roleJson.getLong("userRoleBalance") + "";
            String vipLevel = roleJson.getInt("vipLevel") + "";
            String gameUserLevel = roleJson.getInt("userRoleLevel") + "";
            String partyName = roleJson.getString("partyName");
            String roleCtime = roleJson.getLong("roleCreateTime") + "";
            String partyId = roleJson.getInt("partyId") + "";
            String gameRoleGender = roleJson.getString("sexName");
            String gameRolePower = roleJson.getLong("power") + "";
            // Party role ID and name reuse the role's own ID and name rather than separate payload
            // keys.
            String partyRoleId = GameRoleID;
            String partyRoleName = GameRoleName;
            // Profession and friend list come from no payload field and are fixed values.
            String professionId = "0";
            String profession = "";
            String friendlist = "无";

            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setServerID(ServerId);
            gameRoleInfo.setServerName(ServerName);
            gameRoleInfo.setGameRoleName(GameRoleName);
            gameRoleInfo.setGameRoleID(GameRoleID);
            gameRoleInfo.setGameBalance(GameBalance);
            gameRoleInfo.setVipLevel(vipLevel);
            gameRoleInfo.setGameUserLevel(gameUserLevel);
            gameRoleInfo.setPartyName(partyName);
            gameRoleInfo.setRoleCreateTime(roleCtime);

            gameRoleInfo.setPartyId(partyId);
            gameRoleInfo.setGameRoleGender(gameRoleGender);
            gameRoleInfo.setGameRolePower(gameRolePower);
            gameRoleInfo.setPartyRoleId(partyRoleId);
            gameRoleInfo.setPartyRoleName(partyRoleName);

            gameRoleInfo.setProfessionId(professionId);
            gameRoleInfo.setProfession(profession);
            gameRoleInfo.setFriendlist(friendlist);

            // With "userRoleLevel": 1 the SDK call gets true; level 5 gives false.
            if(1 == roleLevel){
                SuperSYSDK.getInstance().setGameRoleInfo(JSBridge.mMainActivity, gameRoleInfo, true);
            }else {
                SuperSYSDK.getInstance().setGameRoleInfo(JSBridge.mMainActivity, gameRoleInfo, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The role and order objects are filled from one JSON payload. Its keys differ from
     * setGameRoleInfo's, for example "vip" and "level" here against "vipLevel" and "userRoleLevel"
     * there. On any parse error no payment starts, and JS gets pay with status -1.
     */
    public static void pay(String info) {
        GameRoleInfo role = new GameRoleInfo();
        OrderInfo order = new OrderInfo();

        try{
            JSONObject payJson = new JSONObject(info);
            String serverId = payJson.getLong("serverId") + "";
            String serverName = payJson.getString("serverName");
            String gameRoleName = payJson.getString("userRoleName");
            String gameRoleId = payJson.getString("userRoleId");
            // Role data read here goes only into this payment's role object and is not merged with
            // what setGameRoleInfo sent.
            String gameBalance = payJson.getLong("gameBalance") + "";
            String vipLevel = payJson.getInt("vip") + "";
            String gameUserLevel = payJson.getInt("level") + "";
            String partyName = payJson.getString("partyName");
            String roleCtime = payJson.getLong("roleCreateTime") + "";

            role.setServerID(serverId);
            role.setServerName(serverName);
            role.setGameRoleName(gameRoleName);
            role.setGameRoleID(gameRoleId);
            role.setGameUserLevel(gameUserLevel);
            role.setVipLevel(vipLevel);
            role.setGameBalance(gameBalance);
            role.setPartyName(partyName);
            role.setRoleCreateTime(roleCtime);

            String cpOrderId = payJson.getString("orderid");
            String productDesc = payJson.getString("productname"); //道具名称
            String goodsId = payJson.getLong("productId") + "";  //道具Id
            int buyNum = payJson.getInt("count");  //购买数量
            // The same amount is passed as both total and price, so with "money": 6.0 and "count":
            // 2 both fields hold 6.0.
            double orderAmount = payJson.getDouble("money");
            String extraInfo = payJson.getString("ext"); //自定义信息

            order.setCpOrderID(cpOrderId);
            // The product name fills both goods name and goods description.
            order.setGoodsName(productDesc);
            order.setGoodsID(goodsId);
            order.setGoodsDesc(productDesc);
            order.setCount(buyNum);
            order.setAmount(orderAmount);
            order.setPrice(orderAmount);
            order.setExtrasParams(extraInfo);

            // On success the result arrives later through the pay notifier, not as a return value
            // here.
            SuperSYSDK.getInstance().pay(JSBridge.mMainActivity, order, role);
        }catch (Exception e){
            e.printStackTrace();
            // Unlike the notifier's failure message, this one carries no order, goods or extra
            // fields.
            callbackToJs("pay" + msgSplitFlag + -1);
        }
    }

    public static void exit() {
        // When the SDK shows its own exit dialog it is called directly; otherwise a local confirm
        // dialog is shown, and "cancel" just closes it with no message to JS.
        if (SuperSYSDK.getInstance().isShowExitDialog()) {
            SuperSYSDK.getInstance().exit(JSBridge.mMainActivity);
        } else
            new AlertDialog.Builder(JSBridge.mMainActivity, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The exit result reaches JS through the exit notifier registered in
                            // initNotifiers.
                            SuperSYSDK.getInstance().exit(JSBridge.mMainActivity);
                        }
                    }).setNegativeButton("取消", null).show();
    }

    public static int getChannelType() {
        return SDKExt.getInstance().getChannelType();
    }

    public static String getDeviceID() {
        return SDKExt.getInstance().getDeviceID(JSBridge.mMainActivity);
    }

    public static void uploadNode(String info, String callbackJS) {
        SDKExt.getInstance().uploadNode(JSBridge.mMainActivity, info, callbackJS);
    }

    public static int isFunctionSupported(int code) {
        // The boolean is returned as 1 or 0 so the bridge passes back a plain int.
        return SDKExt.getInstance().isFunctionSupported(code) ? 1 : 0;
    }

    public static void callFunction(int code, String params) {
        ShareInfo shareInfo = null;
        // Only code 108 gets a parameter object, a new ShareInfo with nothing set on it, and the
        // params string is not read for it or for any other code.
        switch (code) {
            case 108://分享功能
                shareInfo = new ShareInfo();
                break;
        }
        // Any code other than 108 leaves shareInfo null and goes through the call that takes no
        // parameters.
        if (null == shareInfo) {
            SDKExt.getInstance().callFunction(JSBridge.mMainActivity, code);
        } else {
            SDKExt.getInstance().callFunctionWithParams(JSBridge.mMainActivity, code, shareInfo);
        }
    }

}
