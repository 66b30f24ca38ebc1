/*
 * A dialog offers this so another dialog can reach its activity and show, hide or dismiss it.
 */
package com.weldeno.moduel.login;

import android.app.Activity;

/**
 * 可被子对话框隐藏、恢复的对话框
 */
public interface IDialogAction {

    Activity getActivity();

    void show();

    void hide();

    void dismiss();
}
