/*
 * Stand-in for the TT ad SDK's loader: before init it answers an error, after it a rewarded video
 * ad for the slot (with no video behind it).
 */
package com.bytedance.sdk.openadsdk;

import android.util.Log;

public class TTAdNative {
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        Log.i("TTAdNative", "loadRewardVideoAd " + adSlot.codeId);
        if (!TTAdSdk.isInitSuccess()) {
            listener.onError(4000, "TTAdSdk is not initialized");
            return;
        }
        listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot.codeId));
    }
}
