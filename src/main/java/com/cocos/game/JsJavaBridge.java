/*
 * Two-way message bridge between the game's script layer and Android. After init registers a
 * JsbBridge callback, every script message arrives at callPlatformFunc, which parses its JSON
 * payload on the UI thread and dispatches by key to PlatformSDK, TTAdManagerHolder or a Toast.
 * Results flow back through emitEvent. The remaining static helpers read device, network, package
 * and storage state or start activities through AppActivity.instance, so most return early or a
 * default when that activity is null.
 */
package com.cocos.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.cocos.lib.JsbBridge;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsJavaBridge {
    private static String TAG = "JsJavaBridge";
    /**
     * Cache for getLocalIpAddress: empty means the address has not been looked up yet, and the
     * first non-empty result is kept for the life of the process.
     */
    static String hostIPAddress = "";
    /**
     * Set by the "logout" message before PlatformSDK.logoutSDK runs: 0 in isCB stores false, and
     * any other value stores true.
     */
    static boolean isLogoutCB = true;
    /**
     * Must run after AppActivity.instance is assigned, since it reads that activity's window
     * straight away; from then on every script message is routed to callPlatformFunc.
     */
    public static void init(){
        AppActivity.instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //屏幕常亮
        JsbBridge.setCallback(new JsbBridge.ICallback() {
            @Override
            public void onScript(String key, String jsonStr) {
                callPlatformFunc(key, jsonStr);
            }
        });
    }

    public static void initRecord(Context context) {}

    public static void callPlatformFunc(final String key,final String jsonStr){
        Log.i(TAG, "javascript :  key==" + key + "  jsonStr ==  " + jsonStr);
        // Captured once so the posted Runnable uses the same activity; with no activity the
        // message is dropped before any parsing.
        final AppActivity mContext = AppActivity.instance;
        if(mContext == null) return;
        // Work is posted to the UI thread because Toast and the SDK calls run against the
        // activity; parsing happens inside the Runnable, so this method returns before the key is
        // handled.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = null;
                try {
                    // An empty payload leaves jsonObject null, and a parse failure only logs, so
                    // keys that read fields depend on the catch at the end of the dispatch.
                    if (!jsonStr.isEmpty()) {
                        jsonObject = new JSONObject(jsonStr);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Json解析出错");
                    e.printStackTrace();
                }
                // Keys are matched exactly and in order; a key with no branch is ignored without
                // any reply to the script.
                try{
                    if (key.equals("init")) {
                        PlatformSDK.jsInit(mContext);
                    } else if (key.equals("login")) {
                        PlatformSDK.loginSDK();
                    } else if (key.equals("logout")) {
                        // 是否触发logout事件,默认是true
                        if(jsonObject.getInt("isCB") == 0){
                            isLogoutCB = false;
                        }else{
                            isLogoutCB = true;
                        }
                        PlatformSDK.logoutSDK();
                    } else if (key.equals("pay")) {
                        PlatformSDK.pay(jsonObject);
                    } else if (key.equals("commitUserInfo")) {
                        // 上传角色信息
                        PlatformSDK.commitUserInfo(jsonObject);
                    } else if (key.equals("showExit")) {
                        PlatformSDK.showExit(true);
                    } else if (key.equals("doExit")) {
                        PlatformSDK.doExit();
                    } else if (key.equals("alert")) {
                        // toastType is passed straight through as the Toast duration, so the
                        // script sends Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
                        String msg = jsonObject.getString("msg");
                        int toastType = jsonObject.getInt("toastType");
                        Toast.makeText(mContext, msg, toastType).show();
                    } else if (key.equals("copyClipboard")) {
                        PlatformSDK.copyClipboard(jsonObject.getString("content"));
                    }else if (key.equals("playAd")) {
                        //播放广告
                        TTAdManagerHolder.loadAd(jsonObject.getString("codeId"), jsonObject.getString("adId"));
                    }else if (key.equals("initAd")) {
                        //初始化广告
                        TTAdManagerHolder.init(jsonObject.getString("TTAdId"));
                    }
                }catch (Exception e){
                    Log.e(TAG, "callPlatformFunc erroe");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *  调用CocosJS的JS事件
     */
    public static void emitEvent(String key){
        // Sends only the event name; the script side gets no payload.
        JsbBridge.sendToScript(key);
        Log.i(TAG, "emitEvent  key== " + key + "   jsonStr == " );
    }
    public static void emitEvent(String key,final String jsonStr){
        JsbBridge.sendToScript(key,jsonStr);
        Log.i(TAG, "emitEvent  key== " + key + "   jsonStr == " + jsonStr);
    }

    /***
     * 获取ip
     */
    public static String getLocalIpAddress(){
        // The lookup through MyUtil is done at most once unless it returns an empty string, in
        // which case the next call tries again.
        if(hostIPAddress.isEmpty()){
            hostIPAddress = MyUtil.getIPAddress(AppActivity.instance);
        }
        return hostIPAddress;
    }

    /***
     *  重启应用
      */
    public static void restartApp(){
        PlatformSDK.restart();
    }

    /***
     *  打开url
     */
    public static void openURL(String url){
        // The URL is handed to ACTION_VIEW without checks, so any app that handles the scheme may
        // open it.
        if(AppActivity.instance == null) return;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        AppActivity.instance.startActivity(intent);
    }

    /***
     *  显示Toast
     * @param msg
     * @param delay 小于3短显示  否则长显示
     */
    public static void showToast(final String msg ,final int delay){
        if(AppActivity.instance == null) return;
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // delay is a threshold, not a duration: 0 to 2 give a short toast, and 3 or more,
                // for example 5, give a long one.
                if(delay < 3){
                    Toast.makeText(AppActivity.instance, msg, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(AppActivity.instance, msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 获取网络状态：0-未联网1-2g/3g2-wifi
     */
    public static int getNetState() {
        //0 无网络 1流量 2wifi
        ConnectivityManager connManager = (ConnectivityManager) AppActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns 0 when there is no connectivity service, no active network (the null result
        // throws and is caught) or the network is unavailable; otherwise it reports 2 whenever the
        // Wi-Fi radio is enabled and 1 when it is not, judged by radio state rather than by the
        // active network's type.
        if (connManager != null) {
            boolean available;
            try {
                available = connManager.getActiveNetworkInfo().isAvailable();
            } catch (Exception e) {
                return 0;
            }
            if (!available) {
                return 0;
            }
            WifiManager wifiManager = (WifiManager) AppActivity.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            //wifi打开
            if (wifiManager != null && WifiManager.WIFI_STATE_ENABLED == wifiManager.getWifiState()) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    public static String getVersion() {
        if (AppActivity.instance == null) {
            return "";
        }
        try {
            // Reads this app's own package, so NameNotFoundException is not expected; if it is
            // thrown, the empty-string fallback below is returned.
            PackageInfo pi = AppActivity.instance.getPackageManager().getPackageInfo(AppActivity.instance.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
    public static int getVersionCode() {
        if (AppActivity.instance == null) {
            return 0;
        }
        try {
            PackageInfo pi = AppActivity.instance.getPackageManager().getPackageInfo(AppActivity.instance.getPackageName(), 0);
            // Writes the code to standard output before returning it.
            System.out.print(pi.versionCode);
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void installApk(String path) {
        if (AppActivity.instance == null) {
            return;
        }
        final File file = new File(path);
        if (!file.exists()) {
            return;
        }
        try {
            // Mode 604 makes the file readable by other users, such as the package installer,
            // while keeping it writable only by the owner; a chmod failure is logged and the
            // install still goes ahead.
            String[] command = {"chmod", "604", path};
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer activity outlive this process, which is killed right after
        // it is started.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        AppActivity.instance.startActivity(intent);
        // Ends the game immediately after launching the installer, so callers get no return from
        // this method.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * 判断SDCard是否存在
     */
    public static boolean ExistSDCard() {
        // True only when external storage reports MEDIA_MOUNTED; read-only or removed media count
        // as absent.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    public static String getSDCardPath(){
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Returns the external storage root, or an empty string under the same MEDIA_MOUNTED
            // check as ExistSDCard.
            return Environment.getExternalStorageDirectory().getPath();
        } else
            return "";
    }

    private static void bindPushAlias(Context context, String openId, String clientid){
    }
    private static void setPushTags(Context context, String openId, int installTime){
    }

    private static void bindPushDeleteAlias(Context context, String openId, String clientid){
    }
}
