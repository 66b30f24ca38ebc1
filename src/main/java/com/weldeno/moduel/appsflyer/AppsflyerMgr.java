/*
 * Reports level, tutorial and registration events to the AppsFlyer SDK after init starts it with
 * the dev key from resources; level and tutorialComplete share logEvent, which sends the level and
 * role name.
 */
package com.weldeno.moduel.appsflyer;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.rallero.api.R;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer统计
 */
public class AppsflyerMgr {

    public static void init(Application application) {
        AppsFlyerLib.getInstance().start(application, application.getString(R.string.af_dev_key));
    }

    public static void level(Context context, int level, String roleName) {
        logEvent(context, "af_level_achieved", level, roleName);
    }

    public static void tutorialComplete(Context context, int level, String roleName) {
        logEvent(context, "af_tutorial_completion", level, roleName);
    }

    /**
     * @param type 0：邮箱注册 1：第三方账号首次登录
     */
    public static void register(Context context, int type) {
        Map<String, Object> values = new HashMap<>();
        // Only 0 maps to email; every other type value is recorded as third.
        values.put("af_registration_method", type == 0 ? "email" : "third");
        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", values);
    }

    private static void logEvent(Context context, String event, int level, String roleName) {
        Map<String, Object> values = new HashMap<>();
        // The level goes in as an integer under af_level, and the role name under role_name.
        values.put("af_level", level);
        values.put("role_name", roleName);
        AppsFlyerLib.getInstance().logEvent(context, event, values);
    }
}
