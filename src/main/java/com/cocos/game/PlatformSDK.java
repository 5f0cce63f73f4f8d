/*
 * Acts as a static bridge between the game's script layer and the HDSDK native SDK. Activity
 * lifecycle calls go to the SDK singleton, and script requests (init, login, logout, pay, role
 * reporting, exit, restart) become SDK calls. Every SDK result comes back through the one
 * AccountCallBackLister registered in initSDK. That callback switches on callback_code, updates
 * the static session fields and emits events such as sdk_inited and sdk_login through
 * JsJavaBridge.emitEvent. The state lives in static fields shared by all callers and by the timer
 * threads that clear the pending-init and pending-login flags after a timeout. A successful init
 * starts login on its own.
 */
package com.cocos.game;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import cn.hardtime.gameplatfrom.core.utils.HDLog;

import com.hd.gamesdk.common.HDSDK;
import com.hd.gamesdk.common.utils_base.interfaces.AccountCallBackLister;
import com.hd.gamesdk.common.utils_base.interfaces.ExitCallBackLister;
import com.hd.gamesdk.common.utils_base.utils.LogUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK {
    private static String TAG = "PlatformSDK";
    private static String userId = "";
    private static String userToken = "";
    private static String appName;

    /**
     * isSdkIniting and isLogging block duplicate requests while a call is pending; the SDK
     * callback or a timeout timer clears them. isSdkInited and isLogined record steps that have
     * finished.
     */
    private static boolean isLogined;
    private static boolean isSdkInited;
    private static boolean isSdkIniting;
    private static boolean isRealName;
    private static boolean isFirstLogin;
    private static int realAge;
    private  static  boolean isLogging;

    /**
     * Stays "0" until jsInit fills it from the SDK's game channel id; it is sent with both
     * native_inited and sdk_login.
     */
    public static String channel = "0";
    private static String mDeviceId;
    /**
     * Each timer holds a single timeout task for a pending init or login. It is replaced rather
     * than reused, because a cancelled Timer cannot schedule new tasks.
     */
    private static Timer initTimer;
    private static Timer loginTimer;

    private static String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static void onCreate(Activity activity) {
    }

    /**
     * Passes the Activity's lifecycle event on to the SDK singleton, as do the similar methods
     * below.
     */
    public static void onStart(final Activity activity) {
        HDSDK.getInstance().onStart(activity);
    }

    public static void onStop(final Activity activity) {
        HDSDK.getInstance().onStop(activity);
    }

    public static void onRestart(final Activity activity) {
        HDSDK.getInstance().onRestart(activity);
    }

    public static void onResume(final Activity activity) {
        HDSDK.getInstance().onResume(activity);
    }

    public static void onPause(final Activity activity) {
        HDSDK.getInstance().onPause(activity);
    }

    /**
     * Besides passing the event on, this cancels any pending init or login timeout so its task
     * cannot run later. The flags those tasks would have reset keep their current values.
     */
    public static void onDestroy(final Activity activity) {
        HDSDK.getInstance().onDestroy(activity);
        if (initTimer != null){
            initTimer.cancel();
            initTimer = null;
        }
        if (loginTimer != null){
            loginTimer.cancel();
            loginTimer = null;
        }
    }

    public static void onSaveInstanceState(final Bundle outState) {
        
    }

    public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data){
        HDSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onNewIntent(final Activity activity, final Intent intent) {
        HDSDK.getInstance().onNewIntent(activity, intent);
    }

    public static void onRequestPermissionsResult(final Activity activity, final int requestCode, final String permissions[], final int[] grantResults){
        HDSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        
    }

    public static void switchToolBar(Activity activity, boolean isShow) {
    }

    /**
     * Reads build-time string resources through getRes, so a missing isLocal, group, pid or flag
     * resource throws here. The SDK is initialised only when isLocal is "0"; otherwise init waits
     * until loginSDK triggers it.
     */
    public static void jsInit(Activity activity) {
        String isLocal = getRes("isLocal");
        channel = HDSDK.getInstance().getGameChannelid(activity);
        if (isLocal.equals("0")) {
            PlatformSDK.initSDK();
        }

        String versionName = "";
        int versionCode = 0;
        // A failed package lookup is ignored, leaving versionName empty and versionCode 0 in the
        // event.
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
        }

        // Device and build details go to script as native_inited. A JSONException is only printed,
        // so script may receive a partly filled object.
        JSONObject param = new JSONObject();
        try {
            param.put("group", getRes("group"));
            param.put("pid", getRes("pid"));
            param.put("channel", channel);
            param.put("deviceProduct", android.os.Build.MANUFACTURER);
            param.put("deviceType", android.os.Build.MODEL); 
            param.put("isDebug", isLocal);
            param.put("versionName", versionName);
            param.put("versionCode", versionCode);
            param.put("packageName", activity.getPackageName()); 
            param.put("flag", getRes("flag"));
            param.put("ip", JsJavaBridge.getLocalIpAddress());
            param.put("mac", MyUtil.getMac(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsJavaBridge.emitEvent("native_inited", param.toString());

        // Orientation listening starts after native_inited is sent, so any orientation_change
        // event follows it.
        PlatformSDK.initScreenOrient();
    }

    /**
     * Returns early once init has finished or while it is pending, so calls from jsInit and
     * loginSDK start at most one SDK init at a time. If the SDK never answers, the 5000 ms task
     * clears isSdkIniting so a later call can retry.
     */
    public static void initSDK() {
        if (isSdkInited || isSdkIniting) return;
        isSdkIniting = true;
        // Any earlier timer is cancelled and replaced, since a cancelled Timer throws if asked to
        // schedule again.
        if (initTimer == null){
            initTimer = new Timer();
        }else{
            initTimer.cancel();
            initTimer = new Timer();
        }
        initTimer.schedule(new TimerTask() {
            public void run() {
                Log.i(TAG, "计时器11已执行");
                isSdkIniting = false;
                initTimer.cancel();
                initTimer = null;
            }
        }, 5000);
        // Registers the callback through which all later SDK results arrive. It parses result as
        // JSON and branches on callback_code; in every branch, state_code 1 is the success path.
        HDSDK.getInstance().init(AppActivity.instance, new AccountCallBackLister() {
            @Override
            public void onAccountEventCallBack(String result) {
                Log.i(TAG, "sdk 初始化");
                Log.i(TAG, result);
                try {
                    // A missing callback_code or state_code throws, and the catch at the end logs
                    // it without emitting anything.
                    JSONObject res = new JSONObject(result);
                    int callback_code = res.getInt("callback_code");
                    int state_code = res.getInt("state_code");

                    switch (callback_code) {
                        // Clears the pending flag and timeout whatever the outcome. On success
                        // sdk_inited carries code 0 and loginSDK runs at once. On failure it
                        // carries -1 and isSdkInited stays false, so the next loginSDK calls
                        // initSDK again.
                        case 100:{ //初始化SDK
                            if (null != initTimer){
                                initTimer.cancel();
                                initTimer = null;
                            }
                            isSdkIniting = false;
                            if (state_code == 1) {
                                LogUtils.d("初始化成功");
                                Log.i(TAG, "SDK 初始化成功");
                                isSdkInited = true;
                                JSONObject param = new JSONObject();
                                try {
                                    param.put("code", 0);
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                JsJavaBridge.emitEvent("sdk_inited", param.toString());
                                loginSDK();
                            } else {
                                LogUtils.d("初始化失败");
                                Log.e(TAG, "SDK 初始化失败");
                                JSONObject param = new JSONObject();
                                try {
                                    param.put("code", -1);
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                JsJavaBridge.emitEvent("sdk_inited", param.toString());
                            }
                            break;
                        }

                        // The login timeout and isLogging are cleared before the outcome is
                        // checked. On success, attestation 1 sets isRealName and loginstate 0 sets
                        // isFirstLogin. Any missing field throws before logined(), so no sdk_login
                        // is sent and isLogined stays false.
                        case 101: {
                            isLogging = false;
                            if (null != loginTimer){
                              loginTimer.cancel();
                              loginTimer = null;
                            }
                            if (state_code == 1) {
                                LogUtils.d("登录成功: " + res.toString());
                                Log.i(TAG, "SDK 登录成功");
                                userId = res.getString("uid");
                                userToken = res.getString("token");
                                realAge = res.getInt("age");
                                isRealName = res.getInt("attestation") == 1;
                                isFirstLogin = res.getInt("loginstate") == 0;

                                logined();
                            } else {
                                LogUtils.d("登录失败: " + res.toString());
                                Log.e(TAG, "SDK 登录失败");
                                JSONObject param = new JSONObject();
                                try {
                                    param.put("code", -1);
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                JsJavaBridge.emitEvent("sdk_login", param.toString());
                            }
                            break;
                        }

                        // A successful logout clears the session through logout(); a failure is
                        // only logged.
                        case 102: {
                            if (state_code == 1) {
                                LogUtils.d("注销账号成功");
                                Log.i(TAG, "SDK 注销账号成功");
                                logout();
                            } else {
                                LogUtils.d("注销账号失败");
                                Log.e(TAG, "SDK 注销账号失败");
                            }
                            break;
                        }

                        // A successful switch clears identity through changeAccount(). Unlike
                        // logout(), it leaves isRealName and realAge as they were.
                        case 107:{ //切换账号
                            if (state_code == 1) {
                                LogUtils.d("切换账号成功");
                                Log.i(TAG, "SDK 切换账号成功");
                                changeAccount();
                            } else {
                                LogUtils.d("切换账号失败");
                                Log.e(TAG, "SDK 切换账号失败");
                            }
                            break;
                        }

                        // Payment results are only logged, and no event reaches script from here.
                        // A missing data object throws into the catch below.
                        case 103: {
                            if (state_code == 1) {
                                LogUtils.d("支付成功: " + res.getJSONObject("data"));
                                Log.i(TAG, "SDK 支付成功");
                            } else {
                                LogUtils.d("支付失败: " + res.getJSONObject("data").toString());
                                Log.e(TAG, "SDK 支付失败");
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any parse or field error in a callback is logged and dropped.
                    HDLog.e(e);
                }
            }
        });
    }

    /**
     * The guards run in order. Without an Activity nothing happens. An uninitialised SDK starts
     * init, whose success calls back into this method. A pending login is ignored. An existing
     * session is announced again through logined() without a new SDK login.
     */
    public static void loginSDK() {
        if (null == AppActivity.instance) {
            return;
        }
        if (!isSdkInited) {
            Log.i(TAG, "SDK未初始化完成，等待登录");
            initSDK();
            return ;
        }
        if (isLogging){
            Log.i(TAG, "sdk 登录中。。。");
            return ;
        }
        if (isLogined) {
            logined();
            return;
        }
        // isLogging is set before the SDK call so that re-entry meanwhile hits the guard above.
        // The 8000 ms task clears it if no login result arrives, and onBackPressed may clear it
        // sooner.
        isLogging = true;
        if (loginTimer == null){
            loginTimer = new Timer();
        }else{
            loginTimer.cancel();
            loginTimer = new Timer();
        }
        loginTimer.schedule(new TimerTask() {
          public void run() {
              Log.i(TAG, "计时器222已执行");
              isLogging = false;
              loginTimer.cancel();
              loginTimer = null;
          }
      }, 8000);
        HDSDK.getInstance().login(AppActivity.instance);
    }

    /**
     * Asks the SDK to log out only when a session exists. Local state is cleared later, when
     * callback_code 102 reports success.
     */
    public static void logoutSDK() {
        if (isLogined)
        {
            HDSDK.getInstance().logout(AppActivity.instance);
        }
    }

    /**
     * An empty userId means no successful login has been stored, so nothing is sent and isLogined
     * is left unchanged.
     */
    public static void logined() {
        if ("".equals(userId)) {
            return;
        }
        isLogined = true;

        JSONObject param = new JSONObject();
        try {
            param.put("code", 0);
            param.put("account", userId);
            param.put("token", userToken); 
            param.put("channel", channel);
            param.put("isRealName", isRealName);
            param.put("realAge", realAge);
            param.put("isFirstLogin", isFirstLogin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsJavaBridge.emitEvent("sdk_login", param.toString());
    }

    /**
     * Clears the identity fields and sends sdk_account_changed with no payload. isRealName and
     * realAge keep their values until the next login overwrites them.
     */
    public static void changeAccount(){
        isLogined = false;
        userId = "";
        userToken = "";
        isFirstLogin = false;
        JsJavaBridge.emitEvent("sdk_account_changed");
    }

    /**
     * Clears every session field. sdk_logout is sent only when JsJavaBridge.isLogoutCB is true.
     * When the flag is false, one event is skipped and the flag is set back to true, so the next
     * logout emits again.
     */
    public static void logout() {
        isLogined = false;
        userId = "";
        userToken = "";
        isRealName = false;
        realAge = 0;
        isFirstLogin = false;
        Log.i(TAG, "注销 11111");
        if (JsJavaBridge.isLogoutCB == true){
            Log.i(TAG, "注销回调 js sdk_logout");
            JsJavaBridge.emitEvent("sdk_logout");
        }else{
            JsJavaBridge.isLogoutCB = true;
        }
    }

    /**
     * Copies the string as plain text through AppActivity.instance; the null check covers the
     * service lookup returning null.
     */
    public static void copyClipboard(String string) {
        ClipboardManager myClipboard = (ClipboardManager) AppActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("Label", string);
        if(myClipboard != null){
            myClipboard.setPrimaryClip(myClip);
        }
    }

    /**
     * Holds the last orientation sent, so orientation_change is emitted only on a real change. It
     * starts at 0, so a first report of 0 is dropped, while a first report of 1 is emitted.
     */
    private static int _orientation = 0;
    public static void statusBarOrientation(int orientation) {
        if (_orientation == orientation) {
            return;
        }
        _orientation = orientation;
        JsJavaBridge.emitEvent("orientation_change", Integer.toString(orientation));
    }

    public static void enterWaitingScene() {
        JsJavaBridge.emitEvent("onEnterWaiting", "true");
    }

    private static void verifyRealName(final Activity activity) {
        
    }

    /**
     * Hands exit to the SDK, which either reports confirm or cancel on its own dialog, or reports
     * it has none, in which case a local two-button dialog is shown. Each confirm path finishes
     * the Activity, passes onDestroy to the SDK and ends the process.
     */
    static void showExit(final boolean isExis) {
        Log.i(TAG, "退出成功");
        HDSDK.getInstance().exit(AppActivity.instance, new ExitCallBackLister() {
            @Override
            public void onExitDialogSuccess() {
                Log.d(TAG, "退出成功");
                AppActivity.instance.finish();
                HDSDK.getInstance().onDestroy(AppActivity.instance);
                System.exit(0);
            }

            @Override
            public void onExitDialogCancel() {
                Log.d(TAG, "退出取消");
            }

            @Override
            public void onNotExitDialog() {
                AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.instance);
                builder.setTitle("退出游戏");
                builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppActivity.instance.finish();
                        HDSDK.getInstance().onDestroy(AppActivity.instance);
                        System.exit(0);
                    }
                });
                // A null listener makes the negative button just dismiss the dialog.
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        });
    }

    /**
     * Runs the same shutdown as the confirm paths in showExit, with no dialog, ending with exit
     * status 0.
     */
    static void doExit() {
        Log.i(TAG, "调用游戏内部退出界面退出游戏");
        AppActivity.instance.finish();
        HDSDK.getInstance().onDestroy(AppActivity.instance);
        System.exit(0);
    }

    /**
     * Does nothing when no user is stored. Each script field is copied under the key the SDK's pay
     * map uses. A missing key throws JSONException and abandons the payment before the SDK is
     * called.
     */
    public static void pay(JSONObject params) {
        if ("".equals(userId)) {
            return;
        }
        HashMap<String, Object> payMap = new HashMap<>();
        try {
            payMap.put("ProductId", params.getString("productId"));
            payMap.put("ProductDesc", params.getString("desc"));
            payMap.put("ProductName", params.getString("productName"));
            payMap.put("Role_ID", params.getString("roleId"));//角色id
            payMap.put("RoleName", params.getString("roleName"));//角色名称
            payMap.put("RoleLevel", params.getString("roleLevel"));//角色等级
            payMap.put("ServerID", params.getString("zoneId"));//服务器id
            payMap.put("ServerName",params.getString("zoneName"));//服务器名称
            payMap.put("Money", params.getString("price"));//价格
            payMap.put("NotifyUrl", params.getString("callbackUrl"));//回调地址
            payMap.put("Extension", "");
            payMap.put("Gorder", params.getString("orderId"));//游戏订单号
            payMap.put("PushInfo", params.getString("extra"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        HDSDK.getInstance().pay(AppActivity.instance, payMap);
    }

    /**
     * Reports role data only for a logged-in user. roleId falls back to a fixed default when
     * absent; every other key is required, and a missing one aborts the report.
     */
    public static void commitUserInfo(JSONObject params) {
        if ("".equals(userId)) {
            return;
        }
        HashMap<String, Object> roleInfo = new HashMap<>();
        try {
            roleInfo.put("Role_ID", params.optString("roleId", "HardTime_12345678912345678912345678912345"));
            roleInfo.put("RoleName", params.getString("roleName"));
            roleInfo.put("RoleLevel", params.getString("roleLevel"));
            roleInfo.put("ServerID", params.getString("zoneId"));
            roleInfo.put("ServerName", params.getString("zoneName"));
            //上报类型: 创建角色为1, 角色升级为2, 进入游戏为3, 其余为0
            String actionType = params.getString("actionType");
            // Maps actionType as the comment above lists: for example "LevelChange" gives 2, and
            // any other unlisted string gives 0.
            roleInfo.put("CurrentFlag", "ShowCreateRole".equals(actionType) ? 1 : "EnterGameSuc".equals(actionType) ? 3 : "LevelChange".equals(actionType) ? 2 : 0);
            roleInfo.put("CreateRoleTime", params.getString("roleCreateTime"));
            roleInfo.put("GameRolePower", params.getString("zhanli"));//角色战力
        } catch (JSONException e) {
            Log.e(TAG, "【-----上报错误-----】");
            e.printStackTrace();
            return;
        }
        HDSDK.getInstance().submitRoleInfo(AppActivity.instance, roleInfo);
    }

    public static void doAgreenPivacy(Activity activity) {
        
    }

    /**
     * Creates a new ScreenOrientationHelper on each call and sends its changes to
     * statusBarOrientation, which drops repeated values.
     */
    public static void initScreenOrient() {
        ScreenOrientationHelper orientationHelper = new ScreenOrientationHelper();
        orientationHelper.init(AppActivity.instance, new ScreenOrientationHelper.ScreenOrientationChangeListener() {
            @Override
            public void onChange(int orientation) {
                Log.i(TAG, "" + orientation);
                PlatformSDK.statusBarOrientation(orientation);
            }
        });
    }

    /**
     * Abandons a pending login by cancelling its timeout and clearing isLogging, so the next
     * loginSDK call starts a fresh SDK login. Nothing happens when no login is pending.
     */
    public static void onBackPressed() {
        if(isLogging){
            if(loginTimer != null){
                loginTimer.cancel();
                loginTimer = null;
            }
            isLogging = false;
        }
    }
    /**
     * Finishes the Activity, starts the launch intent with FLAG_ACTIVITY_CLEAR_TOP, and registers
     * a shutdown hook that starts it again. The hook is added before System.exit so that it runs
     * during that shutdown.
     */
    public static  void restart () {
        Intent intent = AppActivity.instance.getPackageManager().getLaunchIntentForPackage(AppActivity.instance.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppActivity.instance.finish();
        AppActivity.instance.startActivity(intent);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                Intent intent = AppActivity.instance.getPackageManager().getLaunchIntentForPackage(AppActivity.instance.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AppActivity.instance.startActivity(intent);
            }
        });

        // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
        System.exit(0);
    }

    /**
     * Looks up a string resource by name at run time. getIdentifier returns 0 for an unknown name,
     * and getString(0) then throws Resources.NotFoundException, so callers get no fallback value.
     */
    public static String getRes(String name){
        Resources resources = AppActivity.instance.getResources();
        int id = resources.getIdentifier(name, "string", AppActivity.instance.getPackageName());
        return  resources.getString(id);
    }
}
