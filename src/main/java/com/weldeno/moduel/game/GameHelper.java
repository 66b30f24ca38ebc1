/*
 * Wraps the enter-game and level-up reports for the game: each calls GameRequestApi and maps its
 * result onto the public callback, which may be null. enterGame can show a loading dialog, which
 * is stopped on both outcomes, and turns any failure into exit.
 */
package com.weldeno.moduel.game;

import android.app.Activity;

import com.rallero.api.EnterGameCallBack;
import com.rallero.api.GameCallBack;
import com.weldeno.http.IRequestListener;
import com.weldeno.ui.widget.LoadingDialog;

public class GameHelper {

    /**
     * 上报进入游戏，失败时通知游戏退出
     *
     * @param showLoading 是否显示加载框
     */
    public static void enterGame(Activity activity, final EnterGameCallBack callBack, final boolean showLoading) {
        if (showLoading) {
            LoadingDialog.start(activity);
        }
        GameRequestApi.enterGame(new IRequestListener<String>() {
            @Override
            public void success(String result) {
                if (showLoading) {
                    LoadingDialog.stop();
                }
                if (callBack != null) {
                    callBack.success();
                }
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                if (showLoading) {
                    LoadingDialog.stop();
                }
                if (callBack != null) {
                    // Any failure, including a network error, tells the game to exit rather than
                    // retry.
                    callBack.exit();
                }
            }
        });
    }

    public static void levelUp(final GameCallBack callBack) {
        GameRequestApi.levelUp(new IRequestListener<String>() {
            @Override
            public void success(String result) {
                if (callBack != null) {
                    callBack.success();
                }
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                if (callBack != null) {
                    // Only the message reaches the game; the error code is dropped.
                    callBack.failed(errorMsg);
                }
            }
        });
    }
}
