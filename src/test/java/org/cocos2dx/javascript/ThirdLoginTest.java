/*
 * Tests the two third-party sign-in buttons. signIn opens the login dialog, clicks a button, then
 * answers the sign-in activity it started with a chosen result code and extras. On success the
 * third-party id becomes a prefixed user name and the returned name is saved as the account's
 * alias, which the auto-login dialog shows after a relaunch.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.login.AutoLoginDialog;
import com.weldeno.moduel.login.LoginDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class ThirdLoginTest extends AppTest {

    /** The player taps a sign-in button; the sign-in screen's result comes back as Android delivers it. */
    private void signIn(String button, int resultCode, Intent result) {
        jsbhelper.doLogin();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        click(shown(LoginDialog.class), button);
        // Takes the sign-in screen's intent from the activity's started-for-result queue;
        // receiveResult answers it as Android would.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, result);
    }

    private void waitForThirdLogin(String userName) {
        waitFor(() -> userName.equals(SdkSession.getInstance().getUserName()));
        waitForPrint("'cbLogin'");
    }

    @Test
    public void facebookLoginKeepsTheNameAsAlias() {
        String id = "fb" + System.nanoTime();
        signIn("ch_dialog_login_qq", Activity.RESULT_OK,
                new Intent().putExtra("user_id", id).putExtra("token", "fbtoken").putExtra("name", "Lan Anh"));
        // The stored user name is the id with an fb_ prefix.
        waitForThirdLogin("fb_" + id);
        assertTrue(printed().contains("af_complete_registration"));
        // The name extra is kept as the account's alias.
        assertEquals("Lan Anh", UserDBHelper.getUser(activity, "fb_" + id).alias);

        activity = launch();
        jsbhelper.doLogin();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AutoLoginDialog);
        // After a relaunch the auto-login dialog shows the alias, not the prefixed user name.
        assertEquals("Lan Anh", ((android.widget.TextView) shown(AutoLoginDialog.class)
                .getView("ch_dialog_username")).getText().toString());
    }

    @Test
    public void facebookCancelShowsCanceled() {
        signIn("ch_dialog_login_qq", Activity.RESULT_CANCELED, null);
        assertEquals("Canceled", toast());
        // A cancelled sign-in shows the toast and leaves no dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void googleLoginKeepsTheDisplayNameAsAlias() {
        String id = "g" + System.nanoTime();
        signIn("dialog_login_google", Activity.RESULT_OK, new Intent().putExtra("id", id)
                .putExtra("id_token", "gtoken").putExtra("display_name", "Minh"));
        // Ids from this button get a gg_ prefix, and display_name becomes the alias.
        waitForThirdLogin("gg_" + id);
        assertEquals("Minh", UserDBHelper.getUser(activity, "gg_" + id).alias);
    }

    @Test
    public void googleResultWithoutAccountLogsNobodyIn() throws Exception {
        // Counted before signing in, so only this attempt could change the count.
        int before = server.received("/passport/login/thirdLogin").size();
        signIn("dialog_login_google", Activity.RESULT_CANCELED, new Intent());
        // Gives any third-login request time to arrive; none may.
        Thread.sleep(200);
        waitFor(() -> true);
        assertEquals(before, server.received("/passport/login/thirdLogin").size());
        assertEquals(null, SdkSession.getInstance().getToken());
    }
}
