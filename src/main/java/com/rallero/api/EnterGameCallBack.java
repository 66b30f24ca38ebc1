/*
 * Tells the game whether entering succeeded or it must exit.
 */
package com.rallero.api;

/**
 * 登陆游戏回调
 */
public interface EnterGameCallBack {

    void success();

    /**
     * 登陆游戏失败，需退出
     */
    void exit();
}
