/*
 * Stand-in for the HD channel SDK's application class; the SDK is not rebuilt here. A plain
 * Application that GameApplication extends.
 */
package com.hd.gamesdk.application;

import android.app.Application;

public class HDGameApplication extends Application {
}
