/*
 * Checks the logout and leave paths: logout through jsbhelper, and the back and exit actions,
 * which ask through LogoutDialog before anything ends. Exit requests are counted per user name
 * from what the server received, so each test can wait for an exact count.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rallero.api.LoginCallBack;
import com.rallero.api.RalleRo;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.login.LoginDialog;
import com.weldeno.moduel.logout.LogoutDialog;
import com.weldeno.moduel.pay.GPPriceMgr;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class LogoutTest extends AppTest {

    /**
     * Only requests whose un parameter is this user name are counted.
     */
    private int exits(String userName) {
        return (int) server.received("/passport/logout/exit").stream()
                .filter(p -> userName.equals(p.get("un"))).count();
    }

    @Test
    public void switchAccountSendsExitAndReloadsTheSavedAccounts() {
        String email = register();
        // Right after registering, the session holds no saved account list; the logout below loads
        // it.
        assertFalse(SdkSession.getInstance().hasAccount());
        jsbhelper.doLogout();
        waitForPrint("jsbHelper.event.emit('cbLogout',{\"state\":\"1\"});");
        waitFor(() -> exits(email) == 1);
        assertTrue(SdkSession.getInstance().hasAccount());
        assertEquals(email, SdkSession.getInstance().getUserList().get(0).userName);
        // Logout leaves the session with no token but with the saved accounts reloaded.
        assertNull(SdkSession.getInstance().getToken());
    }

    @Test
    public void backAndExitAskFirstAndCancelKeepsTheGame() {
        // Back asks through LogoutDialog; cancelling closes it and the activity keeps running.
        jsbhelper.doBcak();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LogoutDialog);
        click(shown(LogoutDialog.class), "ch_logout_cancel");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        jsbhelper.doExit();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        click(shown(LogoutDialog.class), "ch_logout_cancel");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void confirmingClearsPricesSendsExitAndRunsTheCallback() {
        String email = register();
        List<String> ran = new ArrayList<>();
        // Confirming runs this callback once, clears the cached prices to null and sends one exit
        // request.
        RalleRo.handleBackAction(activity, () -> ran.add("exit"));
        click(shown(LogoutDialog.class), "ch_logout_confirm");
        assertEquals(List.of("exit"), ran);
        assertNull(GPPriceMgr.getSkus());
        waitFor(() -> exits(email) == 1);

        // A null callback is accepted, and confirming still sends a second exit request.
        RalleRo.handleBackAction(activity, null);
        click(shown(LogoutDialog.class), "ch_logout_confirm");
        waitFor(() -> exits(email) == 2);
    }

    @Test
    public void backKeyInLoginDialogLeavesThroughLogoutDialog() {
        List<String> calls = new ArrayList<>();
        RalleRo.login(activity, new LoginCallBack() {
            @Override
            public void success(String userName, String userId, String token) {
                calls.add("success");
            }

            @Override
            public void failed(String msg) {
                calls.add("failed");
            }

            @Override
            public void exit() {
                calls.add("exit");
            }
        }, false);
        LoginDialog login = shown(LoginDialog.class);
        // Back inside the login dialog opens LogoutDialog.
        login.onBackPressed();
        click(shown(LogoutDialog.class), "ch_logout_confirm");
        assertFalse(login.isShowing());
        // Only exit is reported; neither success nor failed runs.
        assertEquals(List.of("exit"), calls);
    }
}
