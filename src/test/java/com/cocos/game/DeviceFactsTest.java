/*
 * Checks the device facts that JsJavaBridge gives the script: the kept IP address,
 * orientation-change messages, the network state code, the manifest version, and the SD card path.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.cocos.lib.JsbBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class DeviceFactsTest extends AppTestBase {
    @Test
    public void ipAddressIsLookedUpOnceThenKept() {
        String ip = JsJavaBridge.getLocalIpAddress();
        assertEquals(MyUtil.getIPAddress(activity), ip);
        assertNotEquals("0.0.0.0", ip);
        assertTrue(ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        JsJavaBridge.hostIPAddress = "192.0.2.99";
        assertEquals("192.0.2.99", JsJavaBridge.getLocalIpAddress());
        JsJavaBridge.hostIPAddress = ip;
    }

    @Test
    public void rotationSendsEachNewOrientationOnce() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is registered before init, so rotation reporting has a sensor to
        // listen to.
        shadowSensors.addSensor(accelerometer);
        send("init", "");
        List<String[]> sent = JsbBridge.sentToScript();
        int before = sent.size();
        // With ScreenOrientationHelper's rounding, the third vector's roughly 84° gives (84+45)/90
        // = 1, so 1 % 4 * 90 = 90. That equals the previous value, so nothing is sent for it.
        float[][] gravity = {{0, 9.8f, 0}, {-9.8f, 0, 0}, {-9.8f, 1, 0}, {0, -9.8f, 0}};
        for (float[] values : gravity) { // 0, 90, about 84 (still 90), 180 degrees
            shadowSensors.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values).build());
            idle();
        }
        List<String> changes = new ArrayList<>();
        for (String[] message : sent.subList(before, sent.size())) changes.add(message[0] + " " + message[1]);
        // The first vector's 0° is not sent, because the base resets _orientation to 0 and only a
        // change is reported.
        assertEquals(Arrays.asList("orientation_change 90", "orientation_change 180"), changes);
    }

    @Test
    public void netStateIsNoneMobileOrWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // No active network gives 0, and mobile with wifi off gives 1. Enabling wifi gives 2 even
        // though the active network is still the mobile one, so wifi being on takes precedence.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, JsJavaBridge.getNetState());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
        wifi.setWifiEnabled(false);
        assertEquals(1, JsJavaBridge.getNetState());
        wifi.setWifiEnabled(true);
        assertEquals(2, JsJavaBridge.getNetState());
    }

    @Test
    public void versionComesFromTheManifest() {
        assertEquals("1.0.0", JsJavaBridge.getVersion());
        assertEquals(1, JsJavaBridge.getVersionCode());
    }

    /**
     * A mounted card reports the external storage path, while an unmounted one reports false and
     * an empty path.
     */
    @Test
    public void sdCardPathIsEmptyWhenUnmounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(JsJavaBridge.ExistSDCard());
        assertEquals(Environment.getExternalStorageDirectory().getPath(), JsJavaBridge.getSDCardPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(JsJavaBridge.ExistSDCard());
        assertEquals("", JsJavaBridge.getSDCardPath());
    }
}
