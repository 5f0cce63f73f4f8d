/*
 * Application class for the game, inheriting all behaviour from HDGameApplication.
 */
package com.cocos.game;

import com.hd.gamesdk.application.HDGameApplication;

public class GameApplication extends HDGameApplication {
}
