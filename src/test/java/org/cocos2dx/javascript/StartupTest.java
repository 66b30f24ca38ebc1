/*
 * Checks that starting the activity fills the session from config and device data, and that it
 * sends the device activation request once, even across a relaunch. It also checks that SDK calls
 * without an activity throw.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.pm.ActivityInfo;

import com.rallero.api.RalleRo;
import com.rallero.api.RalleRoException;
import com.weldeno.local.SdkSession;
import com.weldeno.utils.CryptionUtil;

import org.junit.Test;

public class StartupTest extends AppTest {

    private int activations(String deviceNo) {
        return (int) server.received("/passport/init/active").stream()
                .filter(p -> deviceNo.equals(p.get("dn"))).count();
    }

    @Test
    public void activityStartFillsSessionAndActivatesOnFirstRunOnly() throws Exception {
        SdkSession session = SdkSession.getInstance();
        assertEquals(11, session.getAppId());
        assertEquals("5f8221c9976891ce", session.getAppKey());
        assertEquals("1001", session.getSourceInfoEntry().sourceId);
        assertEquals(androidId, session.getAdid());
        // The device number is the MD5 of the Android id.
        assertEquals(CryptionUtil.encodeMd5(androidId), session.getDeviceNo());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        String deviceNo = session.getDeviceNo();
        waitFor(() -> activations(deviceNo) == 1);

        launch();
        assertEquals(deviceNo, SdkSession.getInstance().getDeviceNo());
        // Gives any activation request from the relaunch time to arrive; the count must still be
        // one.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(1, activations(deviceNo));
    }

    @Test
    public void sdkCallsWithoutActivityThrow() {
        // Both init and login refuse a null activity with RalleRoException.
        assertThrows(RalleRoException.class, () -> RalleRo.init(null, RalleRo.PORTRAIT, true, null));
        assertThrows(RalleRoException.class, () -> RalleRo.login(null, null, true));
    }
}
