/*
 * Posts the SDK's two payment calls through HttpClient: getOrder asks the server to create an
 * order, and verifyOrders submits completed purchases for checking. Both build a Params with
 * session and device fields plus request-specific short keys. Both forward results to an optional
 * listener, which may be null.
 */
package com.weldeno.moduel.pay;

import android.text.TextUtils;

import com.weldeno.http.HttpClient;
import com.weldeno.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.gp.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class PayRequestApi {
    /**
     * payType is sent under "pt". The other keys come from payInfo and the session user name.
     */
    public static void getOrder(int payType, PayInfo payInfo, final IRequestListener<List<String>> listener){

        Params params = new Params();

        params.setPayUrl("pay/orderInfo");

        params.setTokenID();

        params.setLocalId();

        params.setSourceInfo(true, false);

        params.setGameInfo();

        params.setDeviceNo();

        params.setKV("un", SdkSession.getInstance().getUserName());

        params.setKV("co", payInfo.orderNo);

        params.setKV("pt", payType);

        params.setKV("pi", payInfo.productId);

        params.setKV("ge", payInfo.payExtra);

        params.setKV("gm", payInfo.gameMoney);

        params.setKV("gp", payInfo.gameMoneyName);

        params.setKV("pa", payInfo.priceAmount);

        params.setKV("u", payInfo.priceCode);

        // Success needs a non-empty "sdk_orderno"; the listener then gets a two-element list with
        // the order number first and the amount second, and a missing or empty "money" becomes
        // "1". Example: {sdk_orderno: "A1"} yields ["A1", "1"].
        HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> datas) {
                if(datas != null){
                    String sno = datas.get("sdk_orderno");
                    String money = datas.get("money");

                    if(!TextUtils.isEmpty(sno)){
                        if(listener != null){
                            List<String> list = new ArrayList<>();
                            list.add(sno);
                            list.add(TextUtils.isEmpty(money) ? "1" : money);
                            listener.success(list);
                        }

                        return;
                    }
                }

                // A null map or an empty order number ends up in this inner failed call, which
                // forwards code 0 to the outer listener.
                failed(0, "Unknown response error(1005)");
            }

            @Override
            public void failed(int errorCode, String errorInfo) {
                if(listener != null){
                    listener.failed(errorCode, errorInfo);
                }
            }
        });
    }

    //验证订单的接口
    public static void verifyOrders(List<Purchase> purchases, final IRequestListener<JSONArray> listener) {
        // Unlike getOrder, this sends platform and server IDs instead of local and game info, and
        // the server's JSON array is passed to the listener unchanged.
        Params params = new Params();
        //组装的是基本参数
        params.setPayUrl("pay/verifyOrder");
        //设置TokenID
        params.setTokenID();
        //设置平台id
        params.setPlatformId();
        params.setDeviceNo();

        params.setServerId();

        params.setSourceInfo(true, false);
        //获取用户名
        params.setKV("un", SdkSession.getInstance().getUserName());
        //设置订单信息
        params.setKV("oi", listConvertString(purchases));
        //进行请求
        //请求结果如果失败了，则会回调failed，如果成功了，则success
        HttpClient.postGetJsonArray(params, new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray data) {
                if (listener != null) {
                    listener.success(data);
                }
            }

            @Override
            public void failed(int errorCode, String errorInfo) {
                if (listener != null) {
                    listener.failed(errorCode, errorInfo);
                }
            }
        });
    }

    //把所有订单装到一个json数组里
    private static String listConvertString(List<Purchase> purchases){
        // Builds the JSON text by hand: each purchase becomes
        // {"sign":"<signature>","data":<original json>}, joined by commas, so two purchases give
        // [{...},{...}] and an empty list gives "[]". The signature is placed inside quotes as is,
        // and the original JSON is inserted raw, so it must already be valid JSON. purchases must
        // not be null.
        StringBuilder sb = new StringBuilder("[");

        for(int i = 0; i < purchases.size(); i++){
            Purchase p = purchases.get(i);

            if(i > 0){
                sb.append(",");
            }

            sb.append("{");

            sb.append("\"sign\":\"" + p.getSignature() + "\"");
            sb.append(",");
            sb.append("\"data\":" + p.getOriginalJson());

            sb.append("}");
        }

        sb.append("]");

        return sb.toString();
    }
}
