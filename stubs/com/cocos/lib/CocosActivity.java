/*
 * Stand-in for the Cocos engine's CocosActivity; the engine is not rebuilt here. A plain Activity
 * that AppActivity extends.
 */
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
