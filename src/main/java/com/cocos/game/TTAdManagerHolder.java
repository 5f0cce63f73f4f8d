/*
 * Configures the TT ad SDK with an app id, then loads a rewarded video and shows it as soon as it
 * loads. Each result goes to the script through emitResult and JsJavaBridge.emitEvent. The
 * caller's adId travels only inside the listener closures. Both init and loadAd depend on
 * AppActivity.instance, so they must run while an activity is alive.
 */
package com.cocos.game;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets up the TT ad SDK and plays rewarded videos. The script gets each outcome as ad_result with
 * its own adId: code 0 when the reward was earned and the ad closed, -1 otherwise.
 */
public class TTAdManagerHolder {
    private static String TAG = "TTAdManagerHolder";

    public static void init(String appId) {
        // The app name is read through AppActivity.instance, so calling this before onCreate or
        // after onDestroy fails here.
        TTAdSdk.init(AppActivity.instance, new TTAdConfig.Builder()
                .appId(appId)
                .appName(AppActivity.instance.getString(R.string.app_name))
                .build());
    }

    public static void loadAd(String codeId, final String adId) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(AppActivity.instance);
        // A failed load ends the request right away with code -1 under the same adId, and no ad is
        // shown.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "广告加载失败 " + code + " " + message);
                emitResult(adId, -1);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The listener is attached before showRewardVideoAd, so the show, reward and close
                // callbacks of this ad are all caught.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // Each loaded ad gets its own listener, so one ad's reward never carries over
                    // to another ad. The flag starts false.
                    private boolean rewarded;

                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "广告展示");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // The latest verification wins. For example, true followed by false leaves
                        // the ad unrewarded.
                        rewarded = rewardVerify;
                    }

                    @Override
                    public void onAdClose() {
                        // For example, onRewardVerify(true, …) and then close gives 0, while
                        // closing with no verification gives -1.
                        emitResult(adId, rewarded ? 0 : -1);
                    }
                });
                ad.showRewardVideoAd(AppActivity.instance);
            }
        });
    }

    private static void emitResult(String adId, int code) {
        JSONObject param = new JSONObject();
        // If a put throws, the exception is printed and the event is still sent with whatever
        // fields were already added.
        try {
            param.put("adId", adId);
            param.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsJavaBridge.emitEvent("ad_result", param.toString());
    }
}
