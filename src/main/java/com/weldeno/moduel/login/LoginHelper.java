/*
 * Opens AutoLoginDialog only when a stored account exists and auto-login is requested; in every
 * other case the normal LoginDialog opens.
 */
package com.weldeno.moduel.login;

import android.app.Activity;

import com.weldeno.local.SdkSession;
import com.rallero.api.LoginCallBack;

public class LoginHelper {

    public static void doLogin(Activity activity, LoginCallBack callback, boolean isAutoLogin) {
        boolean hasAccount = SdkSession.getInstance().hasAccount();
        if(hasAccount && isAutoLogin) {
            new AutoLoginDialog(activity, callback).show();
        } else if (hasAccount) {
            new LoginDialog(activity, callback).show();
        } else {
            new LoginDialog(activity, callback).show();
        }
    }

}
