/*
 * Prints what a player sees at start: the first init log line, the class of the login dialog that
 * doLogin brings up, and each visible view in it that has an id, with its resource name, type,
 * text and hint. It asserts nothing; the output is read from the console.
 */
package org.cocos2dx.javascript;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldeno.moduel.login.BaseLoginDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start (README): Android starts App and AppActivity, the game's script then asks for
 * login through jsbhelper; prints init's result, the dialog on screen and what reached JS.
 */
public class Start extends AppTest {

    @Test
    public void run() {
        System.out.println("init: " + ShadowLog.getLogsForTag("InitMgr").get(0).msg);
        jsbhelper.doLogin();
        // Any BaseLoginDialog will do, since its concrete type is printed rather than checked.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseLoginDialog);
        BaseLoginDialog dialog = (BaseLoginDialog) ShadowDialog.getLatestDialog();
        System.out.println("on screen: " + dialog.getClass().getSimpleName());
        print(dialog.getWindow().getDecorView());
    }

    private void print(View view) {
        // An invisible view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id are not printed, but the recursion below still visits their
        // children.
        if (view.getId() != View.NO_ID) {
            String text = view instanceof TextView ? " text=\"" + ((TextView) view).getText() + "\"" : "";
            String hint = view instanceof TextView && ((TextView) view).getHint() != null
                    ? " hint=\"" + ((TextView) view).getHint() + "\"" : "";
            // getResourceEntryName turns the numeric id back into its name in the resources.
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + " ["
                    + view.getClass().getSimpleName() + "]" + text + hint);
        }
        if (view instanceof ViewGroup && !(view instanceof TextView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
