/*
 * Offers an email binding to a logged-in account whose session does not read as bound.
 * checkBindEmail shows the dialog, initDialog wires the two buttons on first show, and bind checks
 * the address locally before posting it with the session's token and user name. On success the
 * session flag is set so later checks skip the dialog; on failure the dialog stays open showing
 * the server's message.
 */
package com.weldeno.moduel.email;

import android.app.Activity;
import android.view.View;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.HttpClient;
import com.weldeno.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.local.SdkSession;
import com.weldeno.ui.widget.CHEditText;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.VerifyFormatUtil;

import java.util.Map;

/**
 * 登录后账号未绑定邮箱时提示绑定，关闭则保持未绑定
 */
public class BindEmailDialog extends BaseDialog implements View.OnClickListener {

    private CHEditText editEmail;
    private View btnOk;
    private View btnClose;

    public static void checkBindEmail(Activity activity) {
        // Shows nothing when the session already reads as bound; since init rebuilds the session,
        // the flag set below lasts only until then.
        if (!SdkSession.getInstance().isBind()) {
            new BindEmailDialog(activity).show();
        }
    }

    private BindEmailDialog(Activity activity) {
        super(activity, "ch_dialog_bind_email");
    }

    @Override
    protected void initDialog() {
        editEmail = (CHEditText) getView("ch_bind_email_edit");
        btnOk = getView("ch_bind_email_ok");
        btnClose = getView("ch_bind_email_close");
        btnOk.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            dismiss();
        } else if (v == btnOk) {
            bind(editEmail.getContentText());
        }
    }

    private void bind(String email) {
        // A badly formatted address is rejected here without any request.
        if (!VerifyFormatUtil.verifyEmail(email)) {
            CHToast.show(activity, getString("ch_register_verify_email_format"));
            return;
        }
        LoadingDialog.start(activity);
        Params params = new Params();
        params.setPassportUrl("email/bind");
        params.setTokenID();
        params.setKV("un", SdkSession.getInstance().getUserName());
        params.setKV("em", email);
        HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> result) {
                LoadingDialog.stop();
                // Sets the same flag that isBind checks, so checkBindEmail will not show this
                // dialog again in this session.
                SdkSession.getInstance().setIsBoundPhone("1");
                CHToast.show(activity, getString("ch_bind_email_success"));
                dismiss();
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                LoadingDialog.stop();
                CHToast.show(activity, errorMsg);
            }
        });
    }
}
