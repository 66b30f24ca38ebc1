/*
 * start does nothing while a box is already showing or the activity is finishing, so nested starts
 * share one box and the first stop closes it. The box ignores the back key because it is not
 * cancelable.
 */
package com.weldeno.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * 全局唯一的加载框，start时显示，stop时关闭
 */
public class LoadingDialog {

    private static Dialog dialog;

    public static void start(Activity activity) {
        if (activity.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void stop() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
