/*
 * Base for app-level Robolectric tests. Before each test it mirrors System.out into a buffer,
 * starts a GameServer and sets up one shared PlayStore with two products. It also gives the device
 * a fresh random ANDROID_ID, routes binds of the Play billing intent to that store, and launches
 * AppActivity, waiting until the InitMgr tag has logged. Subclasses then drive the game through
 * jsbhelper and the SDK dialogs, with helpers that click, type, wait and read back what was
 * printed, toasted or shown. Because HTTP answers come from other threads, checks go through
 * waitFor, which idles the main looper between polls.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import com.android.vending.billing.PlayStore;
import com.rallero.server.GameServer;
import com.weldeno.base.BaseDialog;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.login.LoginDialog;
import com.weldeno.moduel.login.RegisterDialog;
import com.weldeno.ui.widget.CHEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * The host's part: Android starts App and AppActivity with the game's server and the Play Store
 * stand-ins running; the game's scripts call jsbhelper; what reaches JS is printed and read back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static so subclasses reach the server for the current test; startApp replaces it each time.
     */
    protected static GameServer server;
    /**
     * Created once and kept across tests, so its products are added only once.
     */
    protected static PlayStore store;
    /**
     * Shared by all tests so that each generated email differs within a run.
     */
    private static int emails;

    protected AppActivity activity;
    /** This device's ANDROID_ID: 64 random bits in hex, as Android gives one to each device. */
    protected final String androidId = Long.toHexString(new Random().nextLong());
    /**
     * Collects everything printed during this test, for printed to read back.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void startApp() throws Exception {
        stdout = System.out;
        // Each write goes to the buffer and also to the real stdout, so output stays visible while
        // tests search it.
        System.setOut(new PrintStream(out, true) {
            @Override
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                stdout.write(b, off, len);
            }
        });
        server = GameServer.start();
        if (store == null) {
            store = new PlayStore(RuntimeEnvironment.getApplication());
            store.addSku("gem_60", "60 Gems", "22.000 ₫", "VND", 22000000000L);
            store.addSku("gem_300", "300 Gems", "99.000 ₫", "VND", 99000000000L);
        }
        // Resets the store's pay flag to false before every test, so a test that changed it does
        // not affect the next one.
        store.setPay(false);
        // Set before launch so anything reading Settings.Secure.ANDROID_ID, such as
        // DeviceUtil.getAdid, sees this test's value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        // Matches the intent that GPPayMgr.init binds (action plus package com.android.vending),
        // so its bindService connects to the store as the billing service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        activity = launch();
    }

    @After
    public void restoreOut() {
        // Restores the real stdout so the next test's wrapper does not wrap this one's.
        System.setOut(stdout);
    }

    protected AppActivity launch() {
        // Logs are cleared first so the wait below sees only this launch's InitMgr entries.
        ShadowLog.clear();
        AppActivity started = Robolectric.buildActivity(AppActivity.class).setup().get();
        waitFor(() -> !ShadowLog.getLogsForTag("InitMgr").isEmpty());
        return started;
    }

    /** Runs the main looper until the condition holds (the HTTP answers come from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Polls for up to 10 seconds, idling the main looper and sleeping 10 ms between checks;
        // for example, a condition that holds on the third poll returns after about 20 ms of
        // sleep.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** What reached the JS side (and the other stand-ins' prints) since the test began. */
    protected String printed() {
        return out.toString();
    }

    protected void waitForPrint(String text) {
        waitFor(() -> printed().contains(text));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T shown(Class<T> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the most recent dialog is of the wanted type and still showing; an older
        // dialog of that type behind it does not count.
        assertTrue(type.getSimpleName() + " not on screen: " + dialog, type.isInstance(dialog) && dialog.isShowing());
        return (T) dialog;
    }

    protected static void type(BaseDialog dialog, String id, String text) {
        ((CHEditText) dialog.getView(id)).setContentText(text);
    }

    protected static void click(BaseDialog dialog, String id) {
        View view = dialog.getView(id);
        view.performClick();
        // Idles the main looper so work posted by the click runs before the test continues;
        // network replies still need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new player signs up through the game's login call: LoginDialog, then RegisterDialog. */
    protected String register() {
        String email = newEmail();
        jsbhelper.doLogin();
        // doLogin posts to the UI thread, so the dialog appears only once the looper runs.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // On LoginDialog this id opens RegisterDialog; on RegisterDialog the same id submits the
        // form.
        click(shown(LoginDialog.class), "ch_dialog_login_phone");
        RegisterDialog register = shown(RegisterDialog.class);
        type(register, "ch_dialog_login_edit_user", email);
        type(register, "ch_dialog_login_edit_pwd", "secret1");
        ((CheckBox) register.getView("ch_dialog_login_cbx")).setChecked(true);
        click(register, "ch_dialog_login_phone");
        // Sign-up counts as done once the session's user name equals the new email.
        waitFor(() -> email.equals(SdkSession.getInstance().getUserName()));
        return email;
    }

    protected static String newEmail() {
        // The counter plus nanoTime keeps addresses distinct within a run and across runs, for
        // example player1.<nanos>@mail.test.
        return "player" + (++emails) + "." + System.nanoTime() + "@mail.test";
    }
}
