/*
 * Checks what the game's submit calls send. Each role event should reach its own server path,
 * tagged with the player's user name, and some also print an event line. App start and the
 * jsbhelper reyun calls print their own lines, and property lookups map item keys to product ids.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.cocos2dx.service.PropertyService;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

public class ReportTest extends AppTest {

    private List<Map<String, String>> reports(String path, String userName) {
        // Only requests whose un parameter is this user name are kept, so counts belong to the
        // current account.
        return server.received(path).stream().filter(p -> userName.equals(p.get("un"))).toList();
    }

    private static String submit(String key, String role) {
        // Embeds the role JSON as a string in val by escaping its quotes: {"a":1} becomes
        // "{\"a\":1}" inside the outer object.
        return "{\"key\":\"" + key + "\",\"val\":\"" + role.replace("\"", "\\\"") + "\"}";
    }

    @Test
    public void roleReportsReachTheServerAndAppsFlyer() {
        String email = register();
        jsbhelper.doSubmit(submit("createrole", "{\"zoneId\":\"7\",\"zoneName\":\"Hà Nội\",\"roleName\":\"Kiem\",\"roleLevel\":1}"));
        waitFor(() -> reports("/passport/game/createRole", email).size() == 1);
        // A non-ASCII zone name must arrive unchanged in snm.
        assertEquals("Hà Nội", reports("/passport/game/createRole", email).get(0).get("snm"));

        jsbhelper.doSubmit(submit("loginGameRole",
                "{\"zoneId\":\"7\",\"zoneName\":\"Hà Nội\",\"roleId\":\"r1\",\"roleName\":\"Kiem\",\"roleLevel\":3}"));
        waitFor(() -> reports("/passport/game/enterGame", email).size() == 1);
        Map<String, String> enter = reports("/passport/game/enterGame", email).get(0);
        assertEquals("7 r1 Kiem 3", enter.get("sn") + " " + enter.get("rid") + " " + enter.get("rn") + " " + enter.get("rl"));

        jsbhelper.doSubmit(submit("playerLvup", "{\"roleName\":\"Kiem\",\"roleLevel\":4}"));
        waitFor(() -> reports("/passport/game/levelUp", email).size() == 1);
        // The level-up payload has no zoneId, yet sn is 7, carried over from the earlier
        // loginGameRole.
        assertEquals("4", reports("/passport/game/levelUp", email).get(0).get("rl"));
        assertEquals("7", reports("/passport/game/levelUp", email).get(0).get("sn"));
        assertTrue(printed().contains("logEvent af_level_achieved {af_level=4, role_name=Kiem}"));

        // This loginGameRole has no zoneId, and the count of 1 below shows it sends no second
        // enterGame report.
        jsbhelper.doSubmit(submit("loginGameRole", "{\"zoneName\":\"Hà Nội\",\"roleId\":\"r1\",\"roleName\":\"Kiem\",\"roleLevel\":5}"));
        jsbhelper.completeGuide();
        waitForPrint("logEvent af_tutorial_completion {af_level=1, role_name=Kiem}");
        assertEquals(1, reports("/passport/game/enterGame", email).size());
    }

    @Test
    public void appStartAndReYunReports() {
        // Runs the application's onCreate again, so its start line is printed within this test.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(printed().contains("[AppsFlyer] start devKey=rallero-af-dev-key"));

        jsbhelper.reyunRegister("{\"binduid\":\"u1\",\"zoneId\":\"7\",\"roleName\":\"Kiem\"}");
        jsbhelper.reyunLogin("{\"binduid\":\"u1\",\"zoneId\":\"7\",\"roleName\":\"Kiem\",\"roleLevel\":12}");
        jsbhelper.reyunStartPay("{\"callBackInfo\":\"G1\",\"unitPrice\":1999,\"itemName\":\"60 Gems\"}");
        jsbhelper.reyunPaySuccess();
        // Waits for the payment line before checking all four lines.
        waitFor(() -> printed().contains("[ReYun] payment "));
        assertTrue(printed().contains("[ReYun] register u1 google_play UNKNOWN -1 7 Kiem"));
        assertTrue(printed().contains("[ReYun] login u1 12 7 Kiem UNKNOWN -1"));
        assertTrue(printed().contains("[ReYun] paymentStart G1 SdkPay CNY 19.0 1999.0 60 Gems 1"));
        assertTrue(printed().contains("[ReYun] payment G1 SdkPay CNY 19.0 1999.0 60 Gems 1 12"));
    }

    @Test
    public void propertiesComeFromPayids() {
        assertEquals("gem_60", jsbhelper.getPropertie("item_60"));
        assertEquals("gem_300", PropertyService.getPropertiesToLoadDex("item_300", activity));
        // An unknown item key yields null.
        assertEquals(null, jsbhelper.getPropertie("item_1"));
    }
}
