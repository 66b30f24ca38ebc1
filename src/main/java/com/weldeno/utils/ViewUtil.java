/*
 * Looks up resource ids by name in the calling app's package through getIdentifier, with one
 * wrapper per resource type.
 */
package com.weldeno.utils;

import android.content.Context;

/**
 * 按名字查找资源id，找不到时返回0
 */
public class ViewUtil {

    public static int getResId(Context context, String type, String name) {
        // A name that is not found gives 0, not an exception, so the mistake only shows where the
        // id is used.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStyleRs(Context context, String name) {
        return getResId(context, "style", name);
    }

    public static int getIdRs(Context context, String name) {
        return getResId(context, "id", name);
    }

    public static int getLayoutRs(Context context, String name) {
        return getResId(context, "layout", name);
    }

    public static int getDrawableRs(Context context, String name) {
        return getResId(context, "drawable", name);
    }
}
