/*
 * Runs a Google Play in-app purchase over the billing v3 AIDL service. init binds the service; pay
 * fetches a server order and opens the Play purchase screen; handlePayResult takes that screen's
 * result and has the server verify the purchase; consume then uses the purchase up and reports the
 * game order number. Static fields hold the bound service and one pending purchase between pay and
 * handlePayResult, so a second pay before the result arrives replaces the first one's info and
 * callback. queryInventoryAsync separately fetches product details for GPPriceMgr, and
 * LoadingDialog is stopped on every exit path of the purchase flow.
 */
package com.weldeno.moduel.pay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.rallero.api.PayCallBack;
import com.weldeno.base.AbstractAsyncTask;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.gp.Purchase;
import com.weldeno.moduel.gp.SkuDetails;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.LogUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google Play内购（In-app Billing v3）：下单、购买、服务器验单、消耗，以及查询商品价格
 */
public class GPPayMgr {

    private static final String TAG = "GPPayMgr";
    /**
     * Billing API version passed to every service call.
     */
    private static final int API_VERSION = 3;
    private static final int PAY_TYPE_GOOGLE_PLAY = 1;
    /**
     * Request code for the purchase screen; handlePayResult ignores results with any other code.
     */
    private static final int REQUEST_CODE_PAY = 10001;
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_USER_CANCELED = 1;
    /**
     * Product type used for buying, consuming and querying.
     */
    private static final String ITEM_TYPE = "inapp";

    /**
     * Set on connect and cleared on disconnect, so it stays null until the bind completes. Calls
     * made before then throw inside the try blocks and are reported as unavailable.
     */
    private static IInAppBillingService service;
    /**
     * Becomes non-null once binding has started, which turns later init calls into no-ops.
     */
    private static ServiceConnection connection;
    /**
     * Purchase waiting for the screen's result; it is set only after a successful buy intent and
     * read once by handlePayResult.
     */
    private static PayInfo payInfo;
    private static PayCallBack payCallBack;

    /**
     * 每次登录后调用，连接Google Play的内购服务
     */
    public static void init(Activity activity) {
        if (connection != null) {
            return;
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                LogUtil.debugLog(TAG, "billing service connected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // Binds through the application context so the connection is not tied to the calling
        // activity. If binding fails, connection goes back to null so a later init can try again.
        if (!activity.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            LogUtil.errorLog(TAG, "billing service unavailable");
            connection = null;
        }
    }

    /**
     * Asks the server for an order, then opens the Play purchase screen for info.productId.
     * Failures reach the callback directly; success arrives only later, through handlePayResult.
     */
    public static void pay(final Activity activity, final PayInfo info, final PayCallBack callBack) {
        LoadingDialog.start(activity);
        PayRequestApi.getOrder(PAY_TYPE_GOOGLE_PLAY, info, new IRequestListener<List<String>>() {
            @Override
            public void success(List<String> order) {
                LoadingDialog.stop();
                // The order list is read by position: index 0 is the SDK order number and index 1
                // the amount, and both are written back into info.
                info.sdkOrderNo = order.get(0);
                info.money = order.get(1);
                try {
                    // The SDK order number is passed as the developer payload, which ties the Play
                    // purchase to the server order.
                    Bundle bundle = service.getBuyIntent(API_VERSION, activity.getPackageName(),
                            info.productId, ITEM_TYPE, info.sdkOrderNo);
                    int code = bundle.getInt("RESPONSE_CODE");
                    // A non-zero code fails before payInfo and payCallBack are stored, so
                    // handlePayResult ignores any stray result that follows.
                    if (code != RESPONSE_OK) {
                        callBack.failed("Google Play error(" + code + ")");
                        return;
                    }
                    // Stored just before the screen is launched, because handlePayResult needs
                    // them when the result comes back.
                    payInfo = info;
                    payCallBack = callBack;
                    PendingIntent pendingIntent = bundle.getParcelable("BUY_INTENT");
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE_PAY,
                            new Intent(), 0, 0, 0);
                } catch (Exception e) {
                    LogUtil.errorLog(TAG, "pay:" + e);
                    callBack.failed("Google Play unavailable");
                }
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                LoadingDialog.stop();
                callBack.failed(errorMsg);
            }
        });
    }

    /**
     * 购买界面的结果：验单通过并消耗后回调success(游戏订单号)
     */
    public static void handlePayResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with another request code, or with no purchase pending, are left alone.
        if (requestCode != REQUEST_CODE_PAY || payCallBack == null) {
            return;
        }
        final PayInfo info = payInfo;
        final PayCallBack callBack = payCallBack;
        // The callback is cleared before any other work so a repeated result is ignored; the local
        // copies carry the purchase through the async steps.
        payCallBack = null;
        // A missing RESPONSE_CODE extra counts as OK, which leaves the decision to resultCode.
        int code = data.getIntExtra("RESPONSE_CODE", RESPONSE_OK);
        if (resultCode != Activity.RESULT_OK || code != RESPONSE_OK) {
            // Either cancel signal gives "Canceled"; for example, RESULT_OK with code 6 gives "Pay
            // failed(6)".
            callBack.failed(code == RESPONSE_USER_CANCELED || resultCode == Activity.RESULT_CANCELED
                    ? "Canceled" : "Pay failed(" + code + ")");
            return;
        }
        final Purchase purchase;
        // A purchase JSON or signature that Purchase cannot take ends the flow as a failure before
        // the server is contacted.
        try {
            purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"),
                    data.getStringExtra("INAPP_DATA_SIGNATURE"));
        } catch (Exception e) {
            callBack.failed("Pay failed(purchase data)");
            return;
        }
        // The package name is taken now because consume runs later without the activity.
        final String packageName = activity.getPackageName();
        LoadingDialog.start(activity);
        // The server answers with a JSON array of accepted purchase tokens. Only a matching token
        // leads to consume; otherwise the purchase stays unconsumed and the payment is reported as
        // failed.
        PayRequestApi.verifyOrders(Collections.singletonList(purchase), new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray accepted) {
                for (int i = 0; i < accepted.length(); i++) {
                    if (purchase.getToken().equals(accepted.optString(i))) {
                        consume(packageName, purchase, info, callBack);
                        return;
                    }
                }
                LoadingDialog.stop();
                callBack.failed("Order verification failed");
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                LoadingDialog.stop();
                callBack.failed(errorMsg);
            }
        });
    }

    /**
     * Consumes the purchase on a background thread, then on the UI side stops the loading box and
     * reports success with the game order number. Success is reported whatever consumePurchase
     * returns; that code, or -1 if the call threw, is only logged.
     */
    private static void consume(final String packageName, final Purchase purchase, final PayInfo info,
                                final PayCallBack callBack) {
        new AbstractAsyncTask<Integer>() {
            @Override
            public Integer doInBackground() {
                try {
                    return service.consumePurchase(API_VERSION, packageName, purchase.getToken());
                } catch (Exception e) {
                    LogUtil.errorLog(TAG, "consume:" + e);
                    return -1;
                }
            }

            @Override
            public void onPostExecute(Integer code) {
                LoadingDialog.stop();
                LogUtil.debugLog(TAG, "consume " + info.sdkOrderNo + ":" + code);
                callBack.success(info.orderNo);
            }
        }.execute();
    }

    /**
     * 后台查询GPPriceMgr中商品的价格，结果在主线程交给GPPriceMgr
     */
    public static void queryInventoryAsync(final Activity activity) {
        // Marks the query as running before the background work starts; GPPriceMgr later gets
        // callFailed or setListPriceInfo.
        GPPriceMgr.setIsRunning(true);
        final List<String> skus = GPPriceMgr.getSkus();
        final String packageName = activity.getPackageName();
        new AbstractAsyncTask<Object>() {
            @Override
            public Object doInBackground() {
                // With no SKUs the task returns null, which is not a String, so setListPriceInfo
                // receives null.
                if (skus == null || skus.isEmpty()) {
                    return null;
                }
                try {
                    Bundle query = new Bundle();
                    query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
                    Bundle details = service.getSkuDetails(API_VERSION, packageName, ITEM_TYPE, query);
                    int code = details.getInt("RESPONSE_CODE");
                    if (code != RESPONSE_OK) {
                        return "Google Play error(" + code + ")";
                    }
                    List<SkuDetails> list = new ArrayList<>();
                    // Each DETAILS_LIST entry is a JSON string for SkuDetails; a parse error goes
                    // to the catch just like a service error.
                    for (String json : details.getStringArrayList("DETAILS_LIST")) {
                        list.add(new SkuDetails(json));
                    }
                    return list;
                } catch (Exception e) {
                    LogUtil.errorLog(TAG, "queryInventory:" + e);
                    return "Google Play unavailable";
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onPostExecute(Object result) {
                // The result's type tells the cases apart: a String is an error message, anything
                // else is the list or null.
                if (result instanceof String) {
                    GPPriceMgr.callFailed((String) result);
                } else {
                    GPPriceMgr.setListPriceInfo((List<SkuDetails>) result);
                }
            }
        }.execute();
    }
}
