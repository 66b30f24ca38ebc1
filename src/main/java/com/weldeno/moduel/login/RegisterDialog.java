/*
 * Registration form opened from a parent dialog; it hides the parent when shown and brings it back
 * on back. register checks, in order, the agreement box, email format, VerifyFormatUtil's password
 * rule and a 5 to 20 character letters-and-digits pattern, shows the first failing message, then
 * MD5-hashes the password for LoginRequestApi.loginRegister. On success both this dialog and the
 * parent close and the caller is told; on failure both stay open, with a toast and callbackFailed.
 */
package com.weldeno.moduel.login;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.appsflyer.AppsflyerMgr;
import com.weldeno.moduel.web.WebActivity;
import com.weldeno.ui.widget.CHEditText;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.DeviceUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.rallero.api.LoginCallBack;

import java.util.regex.Pattern;

public class RegisterDialog extends BaseLoginDialog implements View.OnClickListener {

    private IDialogAction parentDialog;

    private View back;
    private CHEditText editUser;
    private CHEditText editPwd;

    private TextView tvAgreeDes;
    private CheckBox ck;
    private TextView tvAgreeClick;

    private Button btn;

    public RegisterDialog(IDialogAction parentDialog, LoginCallBack callback) {
        super(parentDialog.getActivity(), callback, "ch_dialog_new_register");
        this.parentDialog = parentDialog;
    }

    /**
     * The parent is hidden only after this dialog is shown, so one of the two is always on screen.
     */
    @Override
    public void show() {
        super.show();
        parentDialog.hide();
    }

    @Override
    public void onClick(View view) {
        if (view == back) {
            handleBackAction();
        } else if (view == btn) {
            register();
        } else if (view == tvAgreeClick) {
            WebActivity.openByBrowser(getActivity(),
                    "http://passport.example/account/serviceclause");
        } else if (view == tvAgreeDes) {
            // Tapping the description text flips the checkbox, which gives it a larger touch area.
            ck.setChecked(!ck.isChecked());
        }
    }

    @Override
    protected void initDialog() {
        back = getView("ch_dialog_login_back");
        editUser = (CHEditText) getView("ch_dialog_login_edit_user");
        editPwd = (CHEditText) getView("ch_dialog_login_edit_pwd");
        tvAgreeDes = (TextView) getView("ch_dialog_login_cbx_des");
        ck = (CheckBox) getView("ch_dialog_login_cbx");
        tvAgreeClick = (TextView) getView("ch_dialog_login_cbx_item");
        btn = (Button) getView("ch_dialog_login_phone");

        back.setOnClickListener(this);
        tvAgreeDes.setOnClickListener(this);
        tvAgreeClick.setOnClickListener(this);
        btn.setOnClickListener(this);
        editUser.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    private void register() {
        String email = editUser.getContentText();
        String password = editPwd.getContentText();
        if (!ck.isChecked()) {
            CHToast.show(activity, getString("ch_register_verify_agree"));
            return;
        }
        if (!VerifyFormatUtil.verifyEmail(email)) {
            CHToast.show(activity, getString("ch_register_verify_email_format"));
            return;
        }

        if (!VerifyFormatUtil.verifyPassWord(password)) {
            CHToast.show(activity, getString("ch_register_verify_pwd_length"));
            return;
        }

        // The whole password must match. For example "abc12" passes, while "ab_12" (underscore)
        // and "abcd" (four characters) fail.
        if(!Pattern.compile("[a-zA-Z0-9]{5,20}").matcher(password).matches()) {
            CHToast.show(activity, getString("ch_register_verify_pwd_format"));
            return;
        }

        DeviceUtil.hideSoftInput(activity.getApplicationContext(), editPwd);
        String md5Pwd = CryptionUtil.encodeMd5(password);

        doNormalRegister(email, md5Pwd);
    }

    private void doNormalRegister(final String email, final String md5Pwd) {
        LoadingDialog.start(activity);

        LoginRequestApi.loginRegister(email, md5Pwd, new IRequestListener<String>() {

            @Override
            public void success(String account) {
                LoadingDialog.stop();

                RegisterDialog.this.dismiss();
                parentDialog.dismiss();

                // The email as typed is reported, not the session's user name, along with the
                // session's id and token.
                callbackSuccess(email, session.getCurrentUserId(), session.getToken());
                // A normal registration is reported with 0, whereas third-party logins that create
                // an account report 1.
                AppsflyerMgr.register(getContext(),0);
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                LoadingDialog.stop();
                CHToast.show(activity, errorMsg);
                callbackFailed(errorMsg);
            }
        });
    }

    @Override
    protected void handleBackAction() {
        dismiss();
        parentDialog.show();
    }
}
