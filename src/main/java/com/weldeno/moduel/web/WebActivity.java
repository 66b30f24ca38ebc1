/*
 * Opens a URL in an outside app when openPageByDefault reports that it handled the URL. Otherwise
 * it opens the URL in this in-SDK web page, passing it under KEY_URL.
 */
package com.weldeno.moduel.web;

import android.app.Activity;
import android.content.Intent;

/**
 * sdk内的网页
 */
public class WebActivity extends BaseWebActivity {

    /**
     * 有应用能打开时让玩家选择，否则在本页打开
     */
    public static void openByBrowser(Activity activity, String url) {
        if (!openPageByDefault(activity, url)) {
            activity.startActivity(new Intent(activity, WebActivity.class).putExtra(KEY_URL, url));
        }
    }
}
