/*
 * Reports the outcome of a game data upload, with a failure message.
 */
package com.rallero.api;

/**
 * 游戏数据上报回调
 */
public interface GameCallBack {

    void success();

    void failed(String msg);
}
