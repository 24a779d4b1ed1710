/*
 * Receives the outcome of an exit-game dialog: the player either cancelled or chose to exit.
 */
package com.garrezo.minisdk;

/**
 * 退出游戏对话框的回调
 */
public interface OnExitGameListener {
    void onCancel();

    void onExit();
}
