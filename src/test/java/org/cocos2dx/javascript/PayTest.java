/*
 * Runs a Google Play purchase from the game's pay call to the outcome it reports. pay starts the
 * purchase and records the screen request, store supplies a purchase result, answer feeds it to
 * the activity with that request's code, and payResult reads the outcome from the first matching
 * SdkService log line. lastScreen links pay to answer, so answer must follow pay. Prices are
 * checked through the public price call, first fetched and then cached.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;

import com.rallero.api.PriceCallBack;
import com.rallero.api.PriceInfo;
import com.rallero.api.RalleRo;
import com.weldeno.moduel.pay.GPPriceMgr;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class PayTest extends AppTest {

    private ShadowActivity.IntentSenderRequest lastScreen;

    /** The game's pay call, up to the Play Store's purchase screen. */
    private void pay(String orderNo) {
        // Taken before the call, so the wait below notices a new request by identity.
        lastScreen = shadowOf(activity).getLastIntentSenderRequest();
        jsbhelper.doPay("{\"callBackInfo\":\"" + orderNo + "\",\"proid\":\"gem_60\",\"unitPrice\":2200000,\"itemName\":\"60 Gems\"}");
        waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != lastScreen);
        lastScreen = shadowOf(activity).getLastIntentSenderRequest();
    }

    /** The purchase screen's result, delivered to AppActivity.onActivityResult as Android does. */
    private void answer(Instrumentation.ActivityResult result) {
        shadowOf(activity).callOnActivityResult(lastScreen.requestCode, result.getResultCode(), result.getResultData());
    }

    private String payResult() {
        waitFor(() -> !ShadowLog.getLogsForTag("SdkService").stream()
                .filter(l -> l.msg.startsWith("ralleRoOrderNo") || l.msg.startsWith("msg =")).toList().isEmpty());
        return ShadowLog.getLogsForTag("SdkService").stream()
                .filter(l -> l.msg.startsWith("ralleRoOrderNo") || l.msg.startsWith("msg =")).toList().get(0).msg;
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReported() {
        register();
        // Marks the next purchase as paid; unpaidPurchaseFails leaves it off and gets Canceled.
        store.setPay(true);
        String orderNo = "G" + System.nanoTime();
        pay(orderNo);
        Instrumentation.ActivityResult paid = store.purchase();
        answer(paid);
        assertEquals("ralleRoOrderNo = " + orderNo, payResult());
        assertTrue(server.orders.values().stream().anyMatch(o -> orderNo.equals(o.gameOrderNo) && o.paid));
        // A consume log line ending in :0 must follow a verified order.
        assertTrue(ShadowLog.getLogsForTag("GPPayMgr").stream().anyMatch(l -> l.msg.matches("consume .+:0")));

        // Clearing the log keeps payResult from returning the first order's success line.
        ShadowLog.clear();
        pay("G" + System.nanoTime());
        // Reusing the first purchase for a new order fails verification.
        answer(paid);
        assertEquals("msg = Order verification failed", payResult());
    }

    @Test
    public void unpaidPurchaseFails() {
        register();
        String orderNo = "G" + System.nanoTime();
        pay(orderNo);
        answer(store.purchase());
        assertEquals("msg = Canceled", payResult());
        assertFalse(server.orders.values().stream().anyMatch(o -> orderNo.equals(o.gameOrderNo) && o.paid));
    }

    @Test
    public void pricesComeFromGooglePlayThenFromTheCache() {
        register();
        List<Object> answers = new ArrayList<>();
        PriceCallBack callBack = new PriceCallBack() {
            @Override
            public void success(List<PriceInfo> list) {
                answers.add(list);
            }

            @Override
            public void failed(String msg) {
                answers.add(msg);
            }
        };
        RalleRo.getPriceInfo(activity, callBack);
        // The first request does not answer during the call.
        assertEquals(0, answers.size());
        @SuppressWarnings("unchecked")
        List<PriceInfo> prices = (List<PriceInfo>) waitForAnswer(answers, 1);
        assertEquals(2, prices.size());
        assertEquals("gem_60", prices.get(0).productId);
        assertEquals("22.000 ₫", prices.get(0).price);
        // 22000000000 is 22,000 times 1,000,000, matching the 22.000 price shown.
        assertEquals(22000000000L, prices.get(0).priceAmount);
        RalleRo.getPriceInfo(activity, callBack);
        // The second call answers at once, with no wait, from the cache.
        assertEquals(2, answers.size());

        GPPriceMgr.clear();
        RalleRo.getPriceInfo(activity, callBack);
        // Once the cache is cleared, the call fails with this message.
        assertEquals("Price Data is Empty", waitForAnswer(answers, 3));
    }

    private static Object waitForAnswer(List<Object> answers, int count) {
        // count is 1-based: waiting for 3 answers returns answers.get(2).
        waitFor(() -> answers.size() == count);
        return answers.get(count - 1);
    }
}
