/*
 * Stand-in for the HD channel SDK (sign-in, billing, exit), which can't be had here and is not
 * rebuilt. It logs every call with what it was given and answers as the SDK does once its own
 * screens close: posted to the main thread, through the listener that init kept. Login makes a new
 * guest account each time; billing always answers unpaid; there is no exit dialog.
 */
package com.hd.gamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hd.gamesdk.common.utils_base.interfaces.AccountCallBackLister;
import com.hd.gamesdk.common.utils_base.interfaces.ExitCallBackLister;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

public class HDSDK {
    private static final String TAG = "HDSDK";
    private static HDSDK instance;
    private AccountCallBackLister listener;
    private int guests;

    public static HDSDK getInstance() {
        if (instance == null) {
            instance = new HDSDK();
        }
        return instance;
    }

    public String getGameChannelid(Activity activity) {
        return "9001";
    }

    public void init(Activity activity, AccountCallBackLister listener) {
        Log.i(TAG, "init " + activity);
        this.listener = listener;
        answer(100, 1, null);
    }

    public void login(Activity activity) {
        Log.i(TAG, "login " + activity);
        guests++;
        JSONObject account = new JSONObject();
        try {
            account.put("uid", "guest" + guests);
            account.put("token", UUID.randomUUID().toString());
            account.put("age", 18);
            account.put("attestation", 1);
            account.put("loginstate", 0);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        answer(101, 1, account);
    }

    public void logout(Activity activity) {
        Log.i(TAG, "logout " + activity);
        answer(102, 1, null);
    }

    public void pay(Activity activity, HashMap<String, Object> payMap) {
        Log.i(TAG, "pay " + payMap);
        JSONObject data = new JSONObject();
        try {
            data.put("data", new JSONObject(payMap));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        answer(103, 0, data);
    }

    public void submitRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        Log.i(TAG, "submitRoleInfo " + roleInfo);
    }

    public void exit(Activity activity, ExitCallBackLister callBack) {
        Log.i(TAG, "exit " + activity);
        callBack.onNotExitDialog();
    }

    /** Sends any answer (107, a failure, a reply that lacks a field) through the kept listener. */
    public void sendAnswer(final String result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "answer " + result);
                if (listener != null) {
                    listener.onAccountEventCallBack(result);
                }
            }
        });
    }

    private void answer(int callbackCode, int stateCode, JSONObject fields) {
        try {
            JSONObject result = fields == null ? new JSONObject() : fields;
            result.put("callback_code", callbackCode);
            result.put("state_code", stateCode);
            sendAnswer(result.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart " + activity);
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop " + activity);
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart " + activity);
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity);
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity);
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy " + activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }
}
