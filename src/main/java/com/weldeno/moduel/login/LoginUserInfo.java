/*
 * Holds one stored account: name, stored password value, auto-login token, alias, login count and
 * a type of normal, third-party or guest. getAutoLoginName shows a fixed label for guests and
 * prefers the alias for third-party accounts, while getNormalLoginName adds a provider suffix to
 * third-party names; all other cases show userName.
 */
package com.weldeno.moduel.login;

import android.text.TextUtils;

public class LoginUserInfo {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_THIRD = 1;
    public static final int TYPE_GUEST = 2;

    public String userName;
    public String passwd;
    public String autoToken;
    public String alias;
    public int type;
    public int loginCount;

    public String getAutoLoginName() {
        if (type == TYPE_GUEST) {
            return "Guest";
        } else if(type == TYPE_THIRD) {
            if(!TextUtils.isEmpty(alias)) {
                return alias;
            } else {
                return "FB Account";
            }
        }

        return userName;
    }

    public String getNormalLoginName() {
        if (type == TYPE_THIRD) {
            if(!TextUtils.isEmpty(alias)) {
                return alias+"(Facebook)";
            } else {
                return userName+"(Facebook)";
            }
        } else {
            return userName;
        }
    }
}
