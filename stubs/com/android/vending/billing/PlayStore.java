// Stand-in for the Google Play Store app's side of in-app billing (version 3): a sku table with
// prices, the purchase screen, and the purchases owned until consumed. It answers unpaid: the
// purchase screen comes back canceled unless the host's own call setPay(true) was made.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStore extends IInAppBillingService.Stub {

    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Map<String, String> skus = new LinkedHashMap<>();
    private final Map<String, String> owned = new LinkedHashMap<>();
    private Intent purchaseScreen;
    private boolean pay;
    private int orderCount;

    public PlayStore(Context context) {
        this.context = context;
    }

    public synchronized void addSku(String sku, String title, String price, String currency, long priceMicros) {
        try {
            skus.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title)
                    .put("description", title).put("price", price).put("price_currency_code", currency)
                    .put("price_amount_micros", priceMicros).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized void setPay(boolean pay) {
        this.pay = pay;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (skus.containsKey(sku)) {
                details.add(skus.get(sku));
            }
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        // Type and API version are ignored, and an sku still owned gets a new buy intent, where
        // Play answers ITEM_ALREADY_OWNED.
        if (!skus.containsKey(sku)) {
            return response(ITEM_UNAVAILABLE);
        }
        purchaseScreen = new Intent(ACTION_PURCHASE).putExtra("packageName", packageName).putExtra("sku", sku)
                .putExtra("developerPayload", developerPayload);
        Bundle bundle = response(OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchaseScreen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
    }

    /**
     * The player's answer on the purchase screen last started: what the screen returns to the activity.
     */
    public synchronized Instrumentation.ActivityResult purchase() {
        Intent screen = purchaseScreen;
        purchaseScreen = null;
        if (screen == null || !pay) {
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED,
                    new Intent().putExtra("RESPONSE_CODE", USER_CANCELED));
        }
        try {
            String token = "token." + screen.getStringExtra("developerPayload") + "." + (++orderCount);
            String data = new JSONObject().put("orderId", "GPA." + orderCount)
                    .put("packageName", screen.getStringExtra("packageName"))
                    .put("productId", screen.getStringExtra("sku")).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).put("developerPayload", screen.getStringExtra("developerPayload"))
                    .put("purchaseToken", token).toString();
            owned.put(token, data);
            // The signature extra is the hex of the data's hash code, not an RSA signature made
            // with the app's Play key.
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", OK)
                    .putExtra("INAPP_PURCHASE_DATA", data)
                    .putExtra("INAPP_DATA_SIGNATURE", Integer.toHexString(data.hashCode())));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
