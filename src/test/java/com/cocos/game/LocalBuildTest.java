/*
 * Runs the app with the isLocal string forced to "1". In that case init reports only
 * native_inited, with isDebug "1", and the channel SDK is never inited or logged in.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.util.Arrays;

import org.junit.Test;

/** A build whose isLocal string is not "0". */
public class LocalBuildTest extends AppTestBase {
    public static class LocalBuildActivity extends AppActivity {
        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public String getString(int id) {
                    // Only the isLocal id is swapped. Every other string still comes from the real
                    // resources.
                    return id == getIdentifier("isLocal", "string", getPackageName()) ? "1" : super.getString(id);
                }
            };
        }
    }

    @Override
    protected Class<? extends AppActivity> activityClass() {
        // AppTestBase builds and sets up this subclass in place of AppActivity.
        return LocalBuildActivity.class;
    }

    @Test
    public void nativeInitSkipsTheSdk() throws Exception {
        send("init", "");
        assertEquals(Arrays.asList("native_inited"), keys());
        assertEquals("1", last("native_inited").getString("isDebug"));
        assertTrue(logs("HDSDK", "init").isEmpty());
    }
}
