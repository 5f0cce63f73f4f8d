/*
 * Stand-in for the HD channel SDK's exit listener: the outcome of the SDK's exit dialog, or word
 * that it has none.
 */
package com.hd.gamesdk.common.utils_base.interfaces;

public interface ExitCallBackLister {
    void onExitDialogSuccess();

    void onExitDialogCancel();

    void onNotExitDialog();
}
