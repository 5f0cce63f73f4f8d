/*
 * Stand-in for the HD channel SDK's account listener: every account answer (init, login, logout,
 * pay, account switch) arrives here as one JSON string with callback_code and state_code.
 */
package com.hd.gamesdk.common.utils_base.interfaces;

public interface AccountCallBackLister {
    void onAccountEventCallBack(String result);
}
