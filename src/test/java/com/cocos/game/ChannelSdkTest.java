/*
 * Drives PlatformSDK through the script keys init, login, logout, pay, commitUserInfo, showExit
 * and doExit. It also feeds channel SDK answers in with HDSDK.sendAnswer. Each test checks the
 * keys sent to the script, their JSON, and the calls the SDK logs under HDSDK. Going by what these
 * tests assert, a state_code of 0 makes init and login answer -1. callback_code 102 is the SDK's
 * own logout, and 107 switches the account.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import com.cocos.lib.JsbBridge;
import com.hd.gamesdk.common.HDSDK;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChannelSdkTest extends AppTestBase {
    /**
     * Left open after actionType, so each test adds a quoted action type and the closing brace.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"3\","
            + "\"zoneId\":\"1\",\"zoneName\":\"S1\",\"roleCreateTime\":\"1700000000\",\"zhanli\":\"900\","
            + "\"actionType\":";
    /**
     * A complete order. payLackingAFieldIsNotStarted removes its extra field to show that a
     * missing field stops the payment.
     */
    private static final String ORDER = "{\"productId\":\"p1\",\"desc\":\"60 gems\",\"productName\":\"gems\","
            + "\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"3\",\"zoneId\":\"1\",\"zoneName\":\"S1\","
            + "\"price\":\"6\",\"callbackUrl\":\"http://localhost/pay\",\"orderId\":\"o1\",\"extra\":\"x\"}";

    @Test
    public void nativeInitReportsTheDeviceThenInitsTheSdkAndLogsIn() throws Exception {
        // A single init produces three messages in order: the device report, the SDK init result,
        // and then the automatic login.
        send("init", "");
        assertEquals(Arrays.asList("native_inited", "sdk_inited", "sdk_login"), keys());
        JSONObject inited = last("native_inited");
        assertEquals("1", inited.getString("group"));
        assertEquals("1", inited.getString("pid"));
        assertEquals("1", inited.getString("flag"));
        assertEquals("9001", inited.getString("channel"));
        // The device fields must match Build and MyUtil, so this test changes along with them.
        assertEquals(Build.MANUFACTURER, inited.getString("deviceProduct"));
        assertEquals(Build.MODEL, inited.getString("deviceType"));
        assertEquals("0", inited.getString("isDebug"));
        assertEquals("1.0.0", inited.getString("versionName"));
        assertEquals(1, inited.getInt("versionCode"));
        assertEquals("com.cocos.game", inited.getString("packageName"));
        assertEquals(MyUtil.getIPAddress(activity), inited.getString("ip"));
        assertEquals(MyUtil.getMac(activity), inited.getString("mac"));
        assertEquals(0, last("sdk_inited").getInt("code"));
    }

    @Test
    public void loginBeforeInitInitsFirstThenLogsIn() throws Exception {
        // Login with no init first starts the SDK init, then logs in. native_inited is never sent,
        // because that comes only from the script's init.
        send("login", "");
        assertEquals(Arrays.asList("sdk_inited", "sdk_login"), keys());
        JSONObject login = last("sdk_login");
        assertEquals(0, login.getInt("code"));
        assertTrue(login.getString("account").startsWith("guest"));
        assertFalse(login.getString("token").isEmpty());
        assertEquals("9001", login.getString("channel"));
        assertTrue(login.getBoolean("isRealName"));
        assertEquals(18, login.getInt("realAge"));
        assertTrue(login.getBoolean("isFirstLogin"));
    }

    @Test
    public void loginWhileLoggedInSendsTheCachedLoginWithoutAskingTheSdk() throws Exception {
        // The second login is answered from the stored session. The SDK logs login only once, yet
        // two identical sdk_login messages reach the script.
        loggedIn();
        String first = last("sdk_login").toString();
        send("login", "");
        assertEquals(1, logs("HDSDK", "login").size());
        assertEquals(first, last("sdk_login").toString());
        assertEquals(2, keys().stream().filter("sdk_login"::equals).count());
    }

    @Test
    public void pendingLoginIsNotAskedTwiceAndBackPressAbandonsIt() throws Exception {
        // Marking the SDK as inited sends login straight to the SDK. There is no idle, so the
        // first login stays pending and the second is dropped. The back press abandons the pending
        // login, so the third login asks the SDK again, giving 2 logs.
        setStatic(PlatformSDK.class, "isSdkInited", true);
        JsbBridge.sendToNative("login", "");
        JsbBridge.sendToNative("login", "");
        assertEquals(1, logs("HDSDK", "login").size());
        activity.onBackPressed();
        JsbBridge.sendToNative("login", "");
        assertEquals(2, logs("HDSDK", "login").size());
    }

    @Test
    public void failedInitAndLoginAnswerMinusOne() throws Exception {
        loggedIn();
        // Both answers are queued, and the following idle delivers them. Each has state_code 0, so
        // both end with code -1.
        HDSDK.getInstance().sendAnswer("{\"callback_code\":100,\"state_code\":0}");
        HDSDK.getInstance().sendAnswer("{\"callback_code\":101,\"state_code\":0}");
        idle();
        assertEquals(-1, last("sdk_inited").getInt("code"));
        assertEquals(-1, last("sdk_login").getInt("code"));
    }

    @Test
    public void loginAnswerWithoutAgeSendsNoLogin() {
        loggedIn();
        // The answer has uid, token, attestation and loginstate but no age. No second sdk_login is
        // sent, so the count stays at the 1 from loggedIn.
        HDSDK.getInstance().sendAnswer("{\"callback_code\":101,\"state_code\":1,\"uid\":\"u2\","
                + "\"token\":\"t2\",\"attestation\":1,\"loginstate\":1}");
        idle();
        assertEquals(1, keys().stream().filter("sdk_login"::equals).count());
    }

    @Test
    public void logoutOnlyWhenLoggedInThenClearsTheSession() {
        // Logout before login never reaches the SDK. After login it calls the SDK once, reports
        // sdk_logout and clears the session. That is why the next login asks the SDK again, giving
        // 2 login logs.
        send("logout", "{\"isCB\":1}");
        assertTrue(logs("HDSDK", "logout").isEmpty());
        loggedIn();
        send("logout", "{\"isCB\":1}");
        assertEquals(1, logs("HDSDK", "logout").size());
        assertEquals("sdk_logout", keys().get(keys().size() - 1));
        send("login", "");
        assertEquals(2, logs("HDSDK", "login").size());
    }

    @Test
    public void logoutWithIsCbZeroIsSilentOnce() {
        loggedIn();
        // isCB 0 hides only this logout. The base resets JsJavaBridge.isLogoutCB to true before
        // each test, and a later logout answer from the SDK is reported again.
        send("logout", "{\"isCB\":0}");
        assertFalse(keys().contains("sdk_logout"));
        send("login", "");
        HDSDK.getInstance().sendAnswer("{\"callback_code\":102,\"state_code\":1}"); // the SDK's own logout
        idle();
        assertTrue(keys().contains("sdk_logout"));
    }

    @Test
    public void accountSwitchClearsTheSession() {
        loggedIn();
        // The switch is reported as the last message and ends the session. The pay that follows is
        // refused, just as it is before login.
        HDSDK.getInstance().sendAnswer("{\"callback_code\":107,\"state_code\":1}");
        idle();
        assertEquals("sdk_account_changed", keys().get(keys().size() - 1));
        send("pay", ORDER);
        assertTrue(logs("HDSDK", "pay").isEmpty());
    }

    @Test
    public void payHandsTheOrderToTheSdkWhichAnswersUnpaid() throws Exception {
        loggedIn();
        // The SDK logs the unpaid order under LogUtils, with its JSON starting at the first '{'.
        // The expected pairs map the script's fields onto the SDK's keys: price becomes Money,
        // callbackUrl becomes NotifyUrl, orderId becomes Gorder and extra becomes PushInfo.
        // Extension is always empty.
        send("pay", ORDER);
        String unpaid = logs("LogUtils", "支付失败: ").get(0);
        JSONObject order = new JSONObject(unpaid.substring(unpaid.indexOf('{')));
        String[] expected = {"ProductId", "p1", "ProductDesc", "60 gems", "ProductName", "gems",
                "Role_ID", "r1", "RoleName", "hero", "RoleLevel", "3", "ServerID", "1", "ServerName", "S1",
                "Money", "6", "NotifyUrl", "http://localhost/pay", "Extension", "", "Gorder", "o1",
                "PushInfo", "x"};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], order.getString(expected[i]));
        }
        // Exactly the 13 mapped keys, with nothing extra.
        assertEquals(13, order.length());
        assertEquals(1, logs("PlatformSDK", "SDK 支付失败").size());
    }

    @Test
    public void payLackingAFieldIsNotStarted() {
        loggedIn();
        send("pay", ORDER.replace(",\"extra\":\"x\"", ""));
        assertTrue(logs("HDSDK", "pay").isEmpty());
    }

    @Test
    public void payAndRoleReportDoNothingBeforeLogin() {
        send("pay", ORDER);
        send("commitUserInfo", ROLE + "\"EnterGameSuc\"}");
        assertTrue(logs("HDSDK", "pay").isEmpty());
        assertTrue(logs("HDSDK", "submitRoleInfo").isEmpty());
    }

    @Test
    public void roleReportSetsCurrentFlagByActionType() {
        loggedIn();
        // actionType maps to CurrentFlag as follows: ShowCreateRole is 1, EnterGameSuc is 3,
        // LevelChange is 2, and any other value is 0.
        String[] flags = {"ShowCreateRole", "1", "EnterGameSuc", "3", "LevelChange", "2", "Other", "0"};
        for (int i = 0; i < flags.length; i += 2) {
            send("commitUserInfo", ROLE + "\"" + flags[i] + "\"}");
            // Each send adds one submitRoleInfo log, so entry i/2 is the report for this step.
            // Here zhanli arrives as GameRolePower.
            String role = logs("HDSDK", "submitRoleInfo").get(i / 2);
            assertTrue(role, role.contains("CurrentFlag=" + flags[i + 1] + ","));
            assertTrue(role, role.contains("RoleName=hero") && role.contains("GameRolePower=900"));
            assertTrue(role, role.contains("Role_ID=r1"));
        }
    }

    @Test
    public void exitShowsTheGamesDialogWhoseQuitEndsTheProcess() throws Exception {
        send("showExit", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The negative button only closes the dialog, and the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        send("showExit", "");
        final AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button finishes the activity, calls the SDK's onDestroy once, and then
        // exits the process with status 0. exitStatusOf catches the exit so the test survives it.
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> {
            again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }));
        assertTrue(activity.isFinishing());
        assertEquals(1, logs("HDSDK", "onDestroy").size());
    }

    @Test
    public void doExitEndsTheProcess() throws Exception {
        // doExit ends the process the same way, with status 0, but without asking through a
        // dialog.
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> send("doExit", "")));
        assertTrue(activity.isFinishing());
        assertEquals(1, logs("HDSDK", "onDestroy").size());
    }
}
