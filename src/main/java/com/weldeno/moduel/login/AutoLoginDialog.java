/*
 * Shows the most recent saved account and, after a two-second delay, logs it in automatically
 * unless the user taps the change-user link first. Tapping in time cancels the pending login and
 * opens the full LoginDialog. A failed auto login also falls back to that dialog after a toast. A
 * successful one reports through the base class callbackSuccess.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.weldeno.http.IRequestListener;
import com.weldeno.ui.widget.CHToast;
import com.rallero.api.LoginCallBack;

public class AutoLoginDialog extends BaseLoginDialog {
    private TextView ch_dialog_username, ch_dialog_change_user;
    private LoginDialog loginDialog;
    private boolean cancelAutoLogin = false;
    private boolean canChangeUser = true;

    public AutoLoginDialog(Activity ac, LoginCallBack cb) {
        super(ac, cb, "ch_dialog_new_auto_login");
    }

    @Override
    protected void handleBackAction() {

    }

    @Override
    protected void initDialog() {
        ch_dialog_change_user = (TextView) getView("ch_dialog_change_user");
        ch_dialog_username = (TextView) getView("ch_dialog_username");
        ch_dialog_change_user.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

                // canChangeUser is cleared when the delayed task starts, so a tap after that point
                // only dismisses this dialog; before it, the tap sets cancelAutoLogin so the
                // delayed task skips the login.
                if (canChangeUser) {
                    cancelAutoLogin = true;
                    if (loginDialog == null) {
                        loginDialog = new LoginDialog(activity, callback);
                        loginDialog.show();
                    }
                }
            }
        });

        // Requires a non-empty account list in the session; the entry at index 0 is the one shown
        // and logged in.
        final LoginUserInfo info = session.getUserList().get(0);
        ch_dialog_username.setText(info.getAutoLoginName());
        ch_dialog_username.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!cancelAutoLogin) {
                    canChangeUser = false;
                    if (activity.isFinishing())
                        return;
                    ch_dialog_change_user.setEnabled(false);
                    ch_dialog_change_user.setText("Đang tải");
                    doAutoLogin(info);
                }
            }
        }, 2000);
    }

    private void doAutoLogin(final LoginUserInfo info) {
        IRequestListener<String> listener = new IRequestListener<String>() {

            @Override
            public void success(String username) {
                if (activity.isFinishing())
                    return;
                dismiss();
                // The user id and token are taken from the session, not from the response string.
                callbackSuccess(info.userName, session.getCurrentUserId(), session.getToken());
            }

            @Override
            public void failed(int code, String msg) {
                if (activity.isFinishing())
                    return;
                dismiss();
                CHToast.show(activity, msg);
                new LoginDialog(activity, callback).show();
            }
        };
        // Guest accounts use the guest login. All others send the stored name and password.
        if (info.type == LoginUserInfo.TYPE_GUEST) {
            LoginRequestApi.loginGuest(listener);
        } else {
            LoginRequestApi.loginNormal(info.userName, info.passwd, listener);
        }
    }
}
