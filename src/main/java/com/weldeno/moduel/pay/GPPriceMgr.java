/*
 * Caches store product IDs and their queried price details in static fields and delivers the
 * details to one pending PriceCallBack. getPriceInfo registers the callback and either answers at
 * once from the cache or starts GPPayMgr.queryInventoryAsync, and setListPriceInfo takes the query
 * result and reports success or failure. callSuccess and callFailed both clear isRunning and drop
 * the callback, so a registered callback hears at most one result, and a later registration
 * replaces an earlier one still waiting. Every method is synchronized on the class.
 */
package com.weldeno.moduel.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.weldeno.moduel.gp.SkuDetails;
import com.rallero.api.PriceCallBack;
import com.rallero.api.PriceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GPPriceMgr {

    private static PriceCallBack callback;
    private static boolean isRunning;

    private static List<SkuDetails> listDetails;
    private static List<String> listSku;

    public static synchronized void setCallBack(PriceCallBack priceCallBack){
        callback = priceCallBack;
    }

    public static synchronized void setIsRunning(boolean run){
        isRunning = run;
    }

    /**
     * Parses body as a JSON array into listSku. A null or empty body leaves listSku unchanged,
     * while a body that fails to parse, like "[]", sets it to null.
     */
    public static synchronized void setSkus(String body){
        if(TextUtils.isEmpty(body)){
            return;
        }

        List<String> plist = null;

        try {
            JSONArray array = new JSONArray(body);

            for(int i = 0; i < array.length(); i++){
                if(plist == null){
                    plist = new ArrayList<>();
                }

                plist.add(array.optString(i));
            }

        }catch (Exception e){
        }

        listSku = plist;
    }

    public static synchronized void setListPriceInfo(List<SkuDetails> list){
        // The list is stored, not copied, so clear() also empties the caller's list.
        listDetails = list;

        if(listDetails != null && listDetails.size() > 0){
            callSuccess();
        }else{
            callFailed("Price Data is Empty");
        }
    }

    public static synchronized List<String> getSkus(){
        return listSku;
    }

    /**
     * Wraps each cached SkuDetails in a PriceInfo and returns null, not an empty list, when
     * nothing is cached.
     */
    private static synchronized List<PriceInfo> getListPriceInfo(){
        List<PriceInfo> plist = null;

        if(listDetails != null && listDetails.size() > 0){
            plist = new ArrayList<>();

            for(SkuDetails details : listDetails){
                plist.add(new PriceInfo(details));
            }
        }

        return plist;
    }

    public static synchronized void callSuccess(){
        setIsRunning(false);

        if(callback != null){
            callback.success(getListPriceInfo());
        }

        callback = null;
    }

    public static synchronized void callFailed(String errInfo){
        setIsRunning(false);

        if(callback != null){
            callback.failed(errInfo);
        }

        callback = null;
    }

    public static synchronized void getPriceInfo(Activity activity, PriceCallBack priceCallBack){
        setCallBack(priceCallBack);

        if(listDetails != null && listDetails.size() > 0){
            callSuccess();
        }else{
            if(!isRunning){
                GPPayMgr.queryInventoryAsync(activity);
            }
        }
    }

    public static synchronized void clear(){
        setIsRunning(false);

        setCallBack(null);

        if(listSku != null){
            listSku.clear();
            listSku = null;
        }

        if(listDetails != null){
            listDetails.clear();
            listDetails = null;
        }
    }
}
