/*
 * Shared base for login dialogs that holds the SdkSession singleton and the caller's LoginCallBack
 * and turns login outcomes into callback calls. Success also triggers the email-binding check and
 * payment setup. The back key leads through a logout dialog to the exit path.
 */
package com.weldeno.moduel.login;

import android.app.Activity;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.email.BindEmailDialog;
import com.weldeno.moduel.logout.LogoutDialog;
import com.weldeno.moduel.logout.LogoutRequestApi;
import com.weldeno.moduel.pay.GPPayMgr;
import com.weldeno.moduel.pay.GPPriceMgr;
import com.rallero.api.LoginCallBack;

public abstract class BaseLoginDialog extends BaseDialog {

    protected SdkSession session;

    protected int loginType = 1;

    protected LoginCallBack callback;

    public BaseLoginDialog(Activity activity, LoginCallBack cb, String layout) {
        super(activity, layout);
        this.callback = cb;
        session = SdkSession.getInstance();
    }

    protected void callbackSuccess(String userName, String userId, String token) {
        // Once the activity is finishing, nothing runs, including the callback, the email check
        // and payment setup.
        if (activity.isFinishing())
            return;
        if (callback != null) {
            callback.success(userName, userId, token);
        }
        BindEmailDialog.checkBindEmail(activity);
        GPPayMgr.init(getActivity());
    }

    protected void callbackFailed(String msg) {
        if (activity.isFinishing())
            return;
        if (callback != null) {
            callback.failed(msg);
        }
    }

    /**
     * 玩家确认登出游戏
     */
    protected void callbackExit() {
        // Unlike the success and failure paths, exit does not check whether the activity is
        // finishing.
        GPPriceMgr.clear();
        LogoutRequestApi.exit();
        if (callback != null) {
            callback.exit();
        }

    }

    /**
     * 返回键触发的操作
     */
    @Override
    protected void handleBackAction() {
        showLogoutDialog();
    }

    protected void showLogoutDialog() {
        new LogoutDialog(activity, new IRequestListener<String>() {

            // Both outcomes of the logout dialog lead to the same dismissal and exit.
            @Override
            public void success(String result) {
                logout();
            }

            @Override
            public void failed(int code, String msg) {
                logout();
            }

            private void logout() {
                dismiss();
                callbackExit();
            }
        }).show();
    }
}
