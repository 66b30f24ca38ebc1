/*
 * Drives the sign-in screens end to end under Robolectric. Each test registers or logs in through
 * jsbhelper, types into and clicks dialog views by id, then checks toasts, the saved account
 * table, the session token and the lines printed towards the game script. restartAndLogin
 * relaunches the activity so that a saved account brings up AutoLoginDialog, and changeUser turns
 * that into the full LoginDialog. Local form checks are asserted right after the click, while
 * server-side refusals arrive later and are polled with waitFor.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.email.BindEmailDialog;
import com.weldeno.moduel.email.ForgetDialog;
import com.weldeno.moduel.login.AutoLoginDialog;
import com.weldeno.moduel.login.LoginDialog;
import com.weldeno.moduel.login.LoginRequestApi;
import com.weldeno.moduel.login.LoginUserInfo;
import com.weldeno.moduel.login.RegisterDialog;
import com.weldeno.ui.widget.CHEditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class LoginTest extends AppTest {

    private static String text(LoginDialog dialog, String id) {
        return ((CHEditText) dialog.getView(id)).getContentText();
    }

    /** The game asks for login again after a restart: the saved account's AutoLoginDialog. */
    private AutoLoginDialog restartAndLogin() {
        // The relaunch replaces the activity field, so later UserDBHelper lookups use the new
        // activity.
        activity = launch();
        jsbhelper.doLogin();
        // The wait is on the type because this test relies on a relaunch with a saved account
        // opening AutoLoginDialog, whereas registerChecksTheForm, with no relaunch, gets
        // LoginDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AutoLoginDialog);
        return shown(AutoLoginDialog.class);
    }

    private LoginDialog changeUser(AutoLoginDialog auto) {
        click(auto, "ch_dialog_change_user");
        return shown(LoginDialog.class);
    }

    @Test
    public void registerLogsTheNewPlayerIn() {
        String email = register();
        String uid = server.accounts.get(email).userId;
        // The callback is matched only up to the uid, so fields after it need not be known.
        assertTrue(printed().contains("jsbHelper.event.emit('cbLogin',{\"state\":\"1\",\"uid\":\"" + uid));
        assertTrue(printed().contains("\"appid\":\"11\""));
        assertTrue(printed().contains("af_complete_registration"));
        // An email account gets no bind-email prompt, unlike the guest in
        // savedGuestLogsInAndIsAskedToBindAnEmail.
        assertFalse(ShadowDialog.getLatestDialog() instanceof BindEmailDialog);
        assertEquals(email, UserDBHelper.getUserList(activity).get(0).userName);
    }

    @Test
    public void registerChecksTheForm() {
        String taken = register();
        jsbhelper.doLogin();
        // Without a relaunch, doLogin opens LoginDialog here, not AutoLoginDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // In LoginDialog this id opens registration; inside RegisterDialog the same id is the
        // submit button.
        click(shown(LoginDialog.class), "ch_dialog_login_phone");
        RegisterDialog dialog = shown(RegisterDialog.class);
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so variation flags do not affect
        // the check.
        assertEquals(InputType.TYPE_CLASS_TEXT, InputType.TYPE_MASK_CLASS
                & ((CHEditText) dialog.getView("ch_dialog_login_edit_user")).getInputType());
        type(dialog, "ch_dialog_login_edit_user", "new.player@mail.test");
        type(dialog, "ch_dialog_login_edit_pwd", "secret1");
        // Email and password are valid but the terms box is unticked, so the terms check fires
        // first.
        click(dialog, "ch_dialog_login_phone");
        assertEquals("Please agree to the terms of service", toast());

        // Tapping the terms label ticks the box.
        click(dialog, "ch_dialog_login_cbx_des");
        assertTrue(((CheckBox) dialog.getView("ch_dialog_login_cbx")).isChecked());
        // No dot after the at sign, so the email check rejects it.
        type(dialog, "ch_dialog_login_edit_user", "new.player@mail");
        click(dialog, "ch_dialog_login_phone");
        assertEquals("Please enter a valid email", toast());

        type(dialog, "ch_dialog_login_edit_user", "new.player@mail.test");
        // Five characters, one short of the 6 to 20 range.
        type(dialog, "ch_dialog_login_edit_pwd", "abc12");
        click(dialog, "ch_dialog_login_phone");
        assertEquals("The password must be 6 to 20 characters", toast());

        // Seven characters, inside the range, so only the character check can fail, on the
        // exclamation mark.
        type(dialog, "ch_dialog_login_edit_pwd", "abc!12x");
        click(dialog, "ch_dialog_login_phone");
        assertEquals("The password may only contain letters and digits", toast());

        type(dialog, "ch_dialog_login_edit_user", taken);
        type(dialog, "ch_dialog_login_edit_pwd", "secret2");
        click(dialog, "ch_dialog_login_phone");
        // A taken email passes every local check and is refused by the server, so the toast comes
        // later; the dialog stays open.
        waitFor(() -> "The account already exists".equals(toast()));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void loginChecksAndTheSavedPasswordAfterRestart() {
        String email = register();
        AutoLoginDialog auto = restartAndLogin();
        assertEquals(email, ((TextView) auto.getView("ch_dialog_username")).getText().toString());
        LoginDialog login = changeUser(auto);
        assertEquals(InputType.TYPE_CLASS_TEXT, InputType.TYPE_MASK_CLASS
                & ((CHEditText) login.getView("ch_dialog_login_edit_user")).getInputType());
        assertEquals(email, text(login, "ch_dialog_login_edit_user"));
        // The password field is prefilled with this marker, and typing the same marker back later
        // logs in.
        assertEquals("###pwd###", text(login, "ch_dialog_login_edit_pwd"));

        // The toasts show the email is checked before the password.
        type(login, "ch_dialog_login_edit_user", "");
        click(login, "ch_dialog_login_entergame");
        assertEquals("Please enter your email", toast());
        type(login, "ch_dialog_login_edit_user", email);
        type(login, "ch_dialog_login_edit_pwd", "");
        click(login, "ch_dialog_login_entergame");
        assertEquals("Please enter your password", toast());
        type(login, "ch_dialog_login_edit_pwd", "secret9");
        click(login, "ch_dialog_login_entergame");
        waitFor(() -> "Wrong password".equals(toast()));
        assertTrue(login.isShowing());

        type(login, "ch_dialog_login_edit_pwd", "###pwd###");
        click(login, "ch_dialog_login_entergame");
        // Success is judged by the session token matching the token the server holds for this
        // account.
        waitFor(() -> server.accounts.get(email).token.equals(SdkSession.getInstance().getToken()));
        assertFalse(login.isShowing());
        waitForPrint("'cbLogin'");
    }

    @Test
    public void savedAccountLogsInAfterTwoSecondsUnlessChanged() {
        String email = register();
        AutoLoginDialog auto = restartAndLogin();
        // At 1900 ms, just under two seconds, no login has happened yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(SdkSession.getInstance().getToken());
        // The extra 100 ms reaches 2000 ms in total, which fires the delayed login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> server.accounts.get(email).token.equals(SdkSession.getInstance().getToken()));
        assertFalse(auto.isShowing());
        waitForPrint("'cbLogin'");

        auto = restartAndLogin();
        // Opening the full form cancels the timed login: three seconds later there is still no
        // token.
        changeUser(auto);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(SdkSession.getInstance().getToken());
    }

    @Test
    public void savedAccountsArePickedAndDeletedInThePopup() {
        // Saved with a user name only, so this entry has no password to fill in.
        LoginUserInfo noPassword = new LoginUserInfo();
        noPassword.userName = newEmail();
        UserDBHelper.addUser(activity, noPassword);
        String first = register();
        String second = register();
        LoginDialog login = changeUser(restartAndLogin());
        // The newest saved account prefills the form.
        assertEquals(second, text(login, "ch_dialog_login_edit_user"));

        click(login, "ch_dialog_login_operate");
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Three rows: second, first and the password-less account, in that order as the clicks
        // below show.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(first, text(login, "ch_dialog_login_edit_user"));
        assertEquals("###pwd###", text(login, "ch_dialog_login_edit_pwd"));
        // Picking the password-less row leaves the password empty, so entering stops at the local
        // password check.
        list.performItemClick(null, 2, 2);
        assertEquals(noPassword.userName, text(login, "ch_dialog_login_edit_user"));
        click(login, "ch_dialog_login_entergame");
        assertEquals("Please enter your password", toast());
        // Back to the first account, so the delete below removes the account that is on the form.
        list.performItemClick(null, 1, 1);

        click(login, "ch_dialog_login_operate");
        list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Builds the row view for position 1 from the adapter and presses its delete button,
        // without needing the list laid out.
        list.getAdapter().getView(1, null, list).findViewById(login.getResId("id", "ch_pop_item_delete")).performClick();
        assertNull(UserDBHelper.getUser(activity, first));
        // With its account deleted, the form falls back to the newest remaining account.
        assertEquals(second, text(login, "ch_dialog_login_edit_user"));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void forgotPasswordPutsTheAccountBack() {
        String email = register();
        LoginDialog login = changeUser(restartAndLogin());
        // The email field is cleared first, so a refilled email later must come from the reset
        // flow.
        type(login, "ch_dialog_login_edit_user", "");
        click(login, "ch_dialog_login_forget");
        ForgetDialog forget = shown(ForgetDialog.class);
        assertFalse(login.isShowing());

        type(forget, "ch_forget_edit_email", "nobody@mail.test");
        click(forget, "ch_forget_ok");
        waitFor(() -> "The email is not registered".equals(toast()));
        type(forget, "ch_forget_edit_email", email);
        click(forget, "ch_forget_ok");
        // A known email closes the reset dialog and brings back the login dialog with that account
        // and the password marker.
        waitFor(login::isShowing);
        assertFalse(forget.isShowing());
        assertEquals(email, text(login, "ch_dialog_login_edit_user"));
        assertEquals("###pwd###", text(login, "ch_dialog_login_edit_pwd"));
    }

    @Test
    public void savedGuestLogsInAndIsAskedToBindAnEmail() {
        // Creates a guest session without any dialog, so the relaunch finds a saved guest.
        LoginRequestApi.loginGuest(null);
        waitFor(() -> SdkSession.getInstance().getToken() != null);
        AutoLoginDialog auto = restartAndLogin();
        // A guest is labelled by a fixed word, not by its generated user name.
        assertEquals("Guest", ((TextView) auto.getView("ch_dialog_username")).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForPrint("'cbLogin'");
        String guest = SdkSession.getInstance().getUserName();
        assertTrue(guest.startsWith("guest_"));

        BindEmailDialog bind = shown(BindEmailDialog.class);
        type(bind, "ch_bind_email_edit", "guest@mail");
        click(bind, "ch_bind_email_ok");
        assertEquals("Please enter a valid email", toast());
        String email = newEmail();
        type(bind, "ch_bind_email_edit", email);
        click(bind, "ch_bind_email_ok");
        waitFor(() -> !bind.isShowing());
        // The server stores the bound email on the account keyed by the guest user name.
        assertEquals(email, server.accounts.get(guest).email);
        assertTrue(SdkSession.getInstance().isBind());
    }
}
