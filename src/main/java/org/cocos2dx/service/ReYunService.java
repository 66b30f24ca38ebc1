/*
 * Forwards game analytics to ReYunGame: registration, login, payment start and success, custom
 * events and exit. Callers pass JSONObjects whose fields are read with opt getters, so missing
 * keys become empty strings or 0. The static activity must be set by initWithActivity before any
 * other call, because initSdk and getChannel read it. Payment fields are kept between
 * setStartPayData and setPaySuccessData, and the level comes from the last setLoginData, so the
 * success report repeats the order that was started.
 */
package org.cocos2dx.service;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.reyun.sdk.ReYunGame;

import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;

public class ReYunService {

    private static final String TAG = "ReYunService";

    private static final String APPKEY = "YOUR_REYUN_APPKEY";
    private static ReYunService instance = null;
    /**
     * Static, so each initWithActivity call replaces the activity seen by every instance.
     */
    private static AppActivity activity = null;

    //公共参数
    String transactionId;//订单号 1
    String paymentType;//支付方式  1
    String currencyType;//货币类型  1
    float currencyAmount;//现金额度  1
    float virtualCoinAmount;//虚拟币额度 1
    String iapName;//商品名称 1
    int iapAmount;//商品数量 1
    int level;//等级




    public static ReYunService getInstance() {
        if (instance == null) {
            instance = new ReYunService();
        }
        return instance;
    }

    public void initWithActivity(AppActivity activity) {
        this.activity = activity;
        this.initSdk();
    }

    public void initSdk(){
        Log.e(TAG,"initSdk");
        ReYunGame.initWithKeyAndChannelId(activity,APPKEY,getChannel());

    }

    //注册数据
    public void setRegisteData(JSONObject data){
        Log.e(TAG,"setRegisteData : "+data.toString());
        String accountid = data.optString("binduid");
        String channel = getChannel();
        String server = data.optString("zoneId");
        String rolename = data.optString("roleName");
        Log.e(TAG,"getRegisteData : "+accountid+"/"+server+"/"+rolename);
        ReYunGame.setRegisterWithAccountID(accountid,channel,ReYunGame.Gender.UNKNOWN,"-1",server,rolename);
    }

    //登录数据
    public void setLoginData(JSONObject data){
        Log.e(TAG,"setLoginData : "+data.toString());
        String accountid = data.optString("binduid");
        // Stored in the field rather than a local, so setPaySuccessData later reports this level;
        // it stays 0 until a login is recorded.
        level = data.optInt("roleLevel");
        String server = data.optString("zoneId");
        String rolename = data.optString("roleName");
        Log.e(TAG,"getLoginData : "+accountid+"/"+level+"/"+server+"/"+rolename);
        ReYunGame.setLoginWithAccountID(accountid,level,server,rolename,ReYunGame.Gender.UNKNOWN,"-1");
    }

    //支付数据
    public void setStartPayData(JSONObject data){
        Log.e(TAG,"setPayData : "+data.toString());
        transactionId = data.optString("callBackInfo");
        paymentType = "SdkPay";
        currencyType = "CNY";
        // Integer division happens before widening to float; for example, unitPrice 2550 gives
        // 25.0 here, while virtualCoinAmount gets 2550.0.
        currencyAmount = data.optInt("unitPrice")/100;
        virtualCoinAmount = data.optInt("unitPrice");
        iapName = data.optString("itemName");
        iapAmount = 1;
        ReYunGame.setPaymentStart(transactionId, paymentType,currencyType,currencyAmount,virtualCoinAmount,iapName,iapAmount);
    }

    /**
     * Sends the values stored by the last setStartPayData. If that was never called, the strings
     * are null and the numbers are 0.
     */
    public void setPaySuccessData(){
        Log.e(TAG,"setPaySuccessData : "+transactionId+"/"+paymentType+"/"+currencyType+"/"+currencyAmount+"/"+virtualCoinAmount+"/"+iapName+"/"+iapAmount+"/"+level);
        ReYunGame.setPayment(transactionId, paymentType,currencyType,currencyAmount,virtualCoinAmount,iapName,iapAmount,level);
    }

    //自定义事件
    public void setEventData(JSONObject data,Map<String,Object> map){
        Log.e(TAG,"setEventData : "+ data.toString());
        // Only the eventname field of data is used; map supplies the event's attributes.
        ReYunGame.setEvent(data.optString("eventname"),map);
    }

    //退出sdk
    public void setExit(){
        Log.e(TAG,"setExit");
        ReYunGame.exitSdk();
    }

    /**
     * Reads the leguChannel meta-data entry and falls back to com.snowfish.channelid when that is
     * null or empty. If the package lookup fails, the value stays the empty string; if neither key
     * exists, the result is null.
     */
    public String getChannel() {
        String value = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString("leguChannel");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            if (value == null || value.isEmpty()){
                ApplicationInfo appInfo = activity.getPackageManager()
                        .getApplicationInfo(activity.getPackageName(),
                                PackageManager.GET_META_DATA);
                value = appInfo.metaData.getString("com.snowfish.channelid");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return  value;
    }
}
