/*
 * Checks the rewarded-ad path that the script drives with initAd and playAd. After initAd, the ad
 * ends rewarded with code 0. Without initAd, it fails with -1. In both cases the result carries
 * the adId that playAd sent.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class AdTest extends AppTestBase {
    @Test
    public void initAdThenPlayAdEndsRewardedWithTheAdId() throws Exception {
        send("initAd", "{\"TTAdId\":\"5000000\"}");
        send("playAd", "{\"codeId\":\"900000001\",\"adId\":\"ad7\"}");
        JSONObject result = last("ad_result");
        assertEquals("ad7", result.getString("adId"));
        assertEquals(0, result.getInt("code"));
    }

    @Test
    public void playAdBeforeInitAdFails() throws Exception {
        // AppTestBase resets TTAdSdk's config to null before each test, so no initAd has happened
        // here.
        send("playAd", "{\"codeId\":\"900000001\",\"adId\":\"ad8\"}");
        JSONObject result = last("ad_result");
        assertEquals("ad8", result.getString("adId"));
        assertEquals(-1, result.getInt("code"));
    }
}
