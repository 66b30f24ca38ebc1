/*
 * Drives the account login form: setData fills the email field from the session's stored account
 * list after dropping guest and third-party entries, and a dropdown popup lets the user pick or
 * delete another stored account. Choosing an account with a saved password puts the SPECIAL_PWD
 * placeholder in the password field and keeps the saved value in lastLoginPasswd, so checkLogin
 * sends that value instead of hashing the placeholder. Typed passwords are MD5-hashed and passed
 * to LoginRequestApi.loginNormal. The dialog is the listener for the normal and guest requests it
 * starts: success closes it and reports the session's name, id and token, while failure shows a
 * toast and reports the message.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.email.ForgetDialog;
import com.weldeno.ui.widget.CHEditText;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.DeviceUtil;
import com.google.android.gms.common.SignInButton;
import com.rallero.api.LoginCallBack;

import java.util.Iterator;
import java.util.List;

public class LoginDialog extends BaseLoginDialog implements View.OnClickListener,
        IRequestListener<String>, IDialogAction {

    // Shown in the password field when a stored (already hashed) password is used
    private static final String SPECIAL_PWD = "###pwd###";

    private View rlAnchor;
    private ImageView imgOperate;
    private TextView tvForget;

    private CHEditText editEmail;
    private CHEditText editPwd;

    private Button btnSignUp;
    private Button btnLogIn;
    private ImageView imgFb;
    private TextView tvGuest;
    private SignInButton btnGLLogin;

    private ListView lv_group;
    /**
     * Stored normal accounts left after setData filters them; the popup adapter is built over this
     * same list, so row i of the list view is element i here.
     */
    private List<LoginUserInfo> listUsers;
    private PopupWindow popupWindow;
    private UserListAdapter userListAdapter;

    /**
     * Stored password value of the chosen account, already in hashed form; it is sent unchanged
     * whenever the password field still reads SPECIAL_PWD.
     */
    private String lastLoginPasswd;

    public LoginDialog(Activity activity, LoginCallBack callback) {
        super(activity, callback, "ch_dialog_new_login");
    }

    /**
     * Finds views by resource name and routes each clickable one to onClick; setData runs after
     * the listeners are attached, so the form is filled before the dialog is used.
     */
    @Override
    protected void initDialog() {
        rlAnchor = getView("ch_dialog_login_anchor");
        imgOperate = (ImageView) getView("ch_dialog_login_operate");
        tvForget = (TextView) getView("ch_dialog_login_forget");

        editEmail = (CHEditText) getView("ch_dialog_login_edit_user");
        editPwd = (CHEditText) getView("ch_dialog_login_edit_pwd");

        btnSignUp = (Button) getView("ch_dialog_login_phone");
        btnLogIn = (Button) getView("ch_dialog_login_entergame");
        imgFb = (ImageView) getView("ch_dialog_login_qq");
        tvGuest = (TextView) getView("ch_dialog_login_back");
        btnGLLogin = (SignInButton) getView("dialog_login_google");

        imgOperate.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
        btnLogIn.setOnClickListener(this);
        imgFb.setOnClickListener(this);
        tvGuest.setOnClickListener(this);
        editEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        btnGLLogin.setOnClickListener(this);

        // The guest entry is GONE, so guestLogin is not offered from this layout.
        tvGuest.setVisibility(View.GONE);
        setData();

        GoogleLoginLogic.init(activity);
    }


    /**
     * Fills the form with the most recent normal account; guest and third-party accounts are not listed.
     */
    private void setData() {
        listUsers = session.getUserList();
        if (listUsers != null && listUsers.size() != 0) {
            // Entries are removed through the iterator, because calling remove on the list during
            // a for-each loop would throw ConcurrentModificationException.
            Iterator<LoginUserInfo> it = listUsers.iterator();
            while (it.hasNext()) {
                LoginUserInfo info = it.next();
                if (info.type == LoginUserInfo.TYPE_GUEST || info.type == LoginUserInfo.TYPE_THIRD) {
                    it.remove();
                }
            }
        }

        // Element 0 is taken as the most recent account; with no normal account left, the arrow
        // becomes INVISIBLE rather than GONE and keeps its layout space.
        if (listUsers != null && listUsers.size() != 0) {
            imgOperate.setVisibility(View.VISIBLE);
            String userName = listUsers.get(0).userName;
            lastLoginPasswd = listUsers.get(0).passwd;
            editEmail.setContentText(userName);
            // An empty stored password leaves the field blank, so the user has to type one.
            if (!TextUtils.isEmpty(lastLoginPasswd)) {
                editPwd.setContentText(SPECIAL_PWD);
            }
        } else {
            imgOperate.setVisibility(View.INVISIBLE);
        }

        // Focus goes to the email field only when it is still empty, so a pre-filled form does not
        // pop up the keyboard there.
        if (!TextUtils.isEmpty(editEmail.getContentText())) {
            editEmail.clearFocus();
        } else {
            editEmail.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == imgOperate) {
            showPopUp();

        } else if (v == tvForget) {
            forget();
        } else if (v == btnSignUp) {
            new RegisterDialog(this, callback).show();
        } else if (v == btnLogIn) {
            checkLogin();
        } else if (v == imgFb) {
            fbLogin();
        } else if (v == tvGuest) {
            guestLogin();
        } else if (v == btnGLLogin) {
            glLogin();
        }
    }

    /**
     * Both fields must be non-empty; each empty one stops with its own toast before anything is
     * sent.
     */
    private void checkLogin() {
        String userName = editEmail.getContentText();
        String passWord = editPwd.getContentText();
        if (TextUtils.isEmpty(userName)) {
            CHToast.show(activity, getString("ch_login_verify_user_null"));
            return;
        }

        if (TextUtils.isEmpty(passWord)) {
            CHToast.show(activity, getString("ch_login_verify_psw_null"));
            return;
        }

        DeviceUtil.hideSoftInput(activity.getApplicationContext(), editPwd);
        String md5;
        // For example, picking a saved account and pressing login sends its stored hash, while
        // typing "abc12" sends encodeMd5("abc12").
        if(SPECIAL_PWD.equals(passWord)) {
            md5 = lastLoginPasswd;
        } else {
            md5 = CryptionUtil.encodeMd5(passWord);
        }
        normalLogin(userName, md5);
    }

    /**
     * The dialog is hidden rather than dismissed, and it is passed to ForgetDialog as its parent.
     */
    private void forget() {
        hide();
        new ForgetDialog(this).show();
    }

    /**
     * An empty account changes nothing. Otherwise the password is cleared first, and it is put
     * back as SPECIAL_PWD only when the first stored account with this exact name has a saved
     * password.
     */
    public void setFindAccount(String account) {
        if(TextUtils.isEmpty(account)) {
            return;
        }

        editPwd.setContentText("");
        editEmail.setContentText(account);
        if (listUsers == null || listUsers.size() <= 0) {
            return;
        }
        for (LoginUserInfo info : listUsers) {
            if (account.equals(info.userName)) {
                lastLoginPasswd = info.passwd;
                if (!TextUtils.isEmpty(lastLoginPasswd)) {
                    editPwd.setContentText(SPECIAL_PWD);
                }
                return;
            }
        }
    }

    public interface FindAccountCallback {
        void findAccount(String account);
    }

    /**
     * A new popup, adapter and listeners are built on each open. The popup is as wide as the
     * anchor row, drops below it, and marks the account now in the email field as selected.
     */
    private void showPopUp() {
        imgOperate.setImageResource(getResId("drawable",
                "ch_dialog_show_pop"));
        View popView = LayoutInflater.from(activity).inflate(
                getResId("layout", "ch_view_pop_login_user"), null);
        lv_group = popView.findViewById(getResId("id", "ch_pop_list"));
        userListAdapter = new UserListAdapter(activity, listUsers, new UserListAdapter.DeleteListener() {
            @Override
            public void delete(String deletedName,boolean clearAll) {
                String userName = editEmail.getContentText();
                if (!TextUtils.isEmpty(userName)
                        && userName.equals(deletedName)) {
                    editEmail.setContentText("");
                    editPwd.setContentText("");
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                if(clearAll) {
                    imgOperate.setVisibility(View.INVISIBLE);
                } else {
                    if (listUsers != null && listUsers.size() > 0) {
                        String newAccount = listUsers.get(0).userName;
                        lastLoginPasswd = listUsers.get(0).passwd;

                        editEmail.setContentText(newAccount);
                        if (!TextUtils.isEmpty(lastLoginPasswd)) {
                            editPwd.setContentText(SPECIAL_PWD);
                        } else {
                            editPwd.setContentText("");
                        }
                    }
                }
            }
        });
        String userName = editEmail.getContentText();
        userListAdapter.setSelected(userName);
        lv_group.setAdapter(userListAdapter);

        popupWindow = new PopupWindow(popView, rlAnchor.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup receives key events, so the back key closes it before it reaches the
        // dialog.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        imgOperate.setImageResource(getResId("drawable",
                "ch_dialog_show_pop"));
        popupWindow.showAsDropDown(rlAnchor);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                imgOperate.setImageResource(getResId("drawable",
                        "ch_dialog_show_pop"));
            }

        });

        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int index, long id) {
                // index is a row position, which maps straight onto listUsers because the adapter
                // was built over that list.
                String userName = listUsers.get(index).userName;
                editEmail.setContentText(userName);
                lastLoginPasswd = listUsers.get(index).passwd;
                if (!TextUtils.isEmpty(lastLoginPasswd)) {
                    editPwd.setContentText(SPECIAL_PWD);
                } else {
                    editPwd.setContentText("");
                }

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * The name is lower-cased before it is sent, so "ABC" and "abc" reach the same account.
     * RequestListener also stores the lower-cased form.
     */
    private void normalLogin(final String userName, final String passWord) {
        LoadingDialog.start(activity);
        LoginRequestApi.loginNormal(userName.toLowerCase(), passWord, this);
    }

    private void guestLogin() {
        LoadingDialog.start(activity);
        LoginRequestApi.loginGuest(this);
    }

    /**
     * The account argument is not used; name, id and token are read from the session, which
     * RequestListener fills before it calls back.
     */
    @Override
    public void success(String account) {
        LoadingDialog.stop();
        dismiss();
        callbackSuccess(session.getUserName(), session.getCurrentUserId(), session.getToken());
    }

    /**
     * The dialog stays open so the user can try again, while the failure is still reported to the
     * caller.
     */
    @Override
    public void failed(int errorCode, String errorMsg) {
        LoadingDialog.stop();
        CHToast.show(activity, errorMsg);
        callbackFailed(errorMsg);
    }

    /**
     * The loading indicator started here is stopped in success or failed on this dialog.
     */
    private void fbLogin() {
        LoadingDialog.start(activity);
        FbLogic.getInstance().click(activity, this);

    }

    /**
     * Unlike fbLogin, this starts no loading indicator.
     */
    private void glLogin() {
        GoogleLoginLogic.click(activity,this);
    }
}
