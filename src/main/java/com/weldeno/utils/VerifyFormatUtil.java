/*
 * Checks input formats with whole-string matches: email as name@domain with at least one dot part,
 * phone as an optional + and 9 to 15 digits, and password by length only.
 */
package com.weldeno.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class VerifyFormatUtil {

    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    /**
     * For example, +841234567890 passes, while 12345678 (8 digits) and 123-456-789 fail.
     */
    private static final Pattern PHONE = Pattern.compile("\\+?\\d{9,15}");

    public static boolean verifyEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }

    /**
     * 密码长度6到20位
     */
    public static boolean verifyPassWord(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    public static boolean isPhoneNum(String text) {
        return !TextUtils.isEmpty(text) && PHONE.matcher(text).matches();
    }
}
