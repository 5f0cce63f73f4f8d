/*
 * Stand-in for the TT ad SDK's rewarded video ad: showing it reports it shown, rewarded and closed
 * in turn, with no video.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.util.Log;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onAdClose();
    }

    private final String codeId;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        Log.i("TTRewardVideoAd", "show " + codeId + " on " + activity);
        listener.onAdShow();
        listener.onRewardVerify(true, 1, "reward");
        listener.onAdClose();
    }
}
