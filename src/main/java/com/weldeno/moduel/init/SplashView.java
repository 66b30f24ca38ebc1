/*
 * Shows a non-cancelable, full-screen splash dialog built from style and layout resources looked
 * up by name, and dismisses it on request. showSplash creates and shows the dialog first, then
 * inflates the content view and hands both to addView, which configures the window. dismissSplash
 * acts only on the dialog from the latest showSplash call.
 */
package com.weldeno.moduel.init;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.weldeno.utils.ViewUtil;

public class SplashView {
    private Activity activity;
    private AlertDialog dialog;

    public SplashView(Activity activity) {
        super();
        this.activity = activity;
    }

    public void dismissSplash() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showSplash() {
        // dialog
        dialog = new AlertDialog.Builder(activity, getResId("style", "ch_base_style")).create();
        dialog.setCancelable(false);
        dialog.show();
        // content
        View view = LayoutInflater.from(activity).inflate(getResId("layout", "ch_dialog_splash_view"), null);

        addView(dialog, view);

    }

    /**
     * Maps a resource type name to the matching ViewUtil lookup; any other type yields 0.
     */
    private int getResId(String type, String name) {
        if (type.equals("style"))
            return ViewUtil.getStyleRs(activity, name);
        else if (type.equals("id"))
            return ViewUtil.getIdRs(activity, name);
        else if (type.equals("layout"))
            return ViewUtil.getLayoutRs(activity, name);
        else if (type.equals("drawable"))
            return ViewUtil.getDrawableRs(activity, name);
        else
            return 0;
    }

    private void addView(AlertDialog dialog, View view) {
        Window win = dialog.getWindow();
        // FLAG_FULLSCREEN is cleared here and added again below, so the final window keeps it
        // along with dimming, while FLAG_ALT_FOCUSABLE_IM ends up cleared.
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.dimAmount = 0.3f;
        win.setAttributes(lp);
        win.setContentView(view);
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

}
