/*
 * Recovers an account by email on top of a LoginDialog. It takes the login dialog's activity and
 * posts the address with the device number but no token. On success it closes itself, reshows the
 * login dialog and fills in the account name the server returned. Both its back button and the
 * system back key go through handleBackAction, which also returns to the login dialog.
 */
package com.weldeno.moduel.email;

import android.view.View;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.HttpClient;
import com.weldeno.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.moduel.login.LoginDialog;
import com.weldeno.ui.widget.CHEditText;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.VerifyFormatUtil;

import java.util.Map;

/**
 * 找回密码：用邮箱向服务器查询账号（服务器发送重置邮件），找到的账号填回登录框
 */
public class ForgetDialog extends BaseDialog implements View.OnClickListener {

    private LoginDialog loginDialog;
    private CHEditText editEmail;
    private View btnOk;
    private View back;

    public ForgetDialog(LoginDialog loginDialog) {
        super(loginDialog.getActivity(), "ch_dialog_forget");
        this.loginDialog = loginDialog;
    }

    @Override
    protected void initDialog() {
        editEmail = (CHEditText) getView("ch_forget_edit_email");
        btnOk = getView("ch_forget_ok");
        back = getView("ch_forget_back");
        btnOk.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            // Takes the same path as the system back key, so both return to the login dialog.
            handleBackAction();
        } else if (v == btnOk) {
            findAccount(editEmail.getContentText());
        }
    }

    private void findAccount(String email) {
        if (!VerifyFormatUtil.verifyEmail(email)) {
            CHToast.show(activity, getString("ch_register_verify_email_format"));
            return;
        }
        LoadingDialog.start(activity);
        Params params = new Params();
        params.setPassportUrl("email/forget");
        params.setDeviceNo();
        params.setKV("em", email);
        HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> result) {
                LoadingDialog.stop();
                CHToast.show(activity, getString("ch_forget_sent"));
                dismiss();
                loginDialog.show();
                // Called after show; the value is null when the reply's data has no username
                // field.
                loginDialog.setFindAccount(result.get("username"));
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                LoadingDialog.stop();
                CHToast.show(activity, errorMsg);
            }
        });
    }

    @Override
    protected void handleBackAction() {
        dismiss();
        loginDialog.show();
    }
}
