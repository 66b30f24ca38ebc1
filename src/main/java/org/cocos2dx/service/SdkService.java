/*
 * Turns JS-layer requests into RalleRo calls and sends login and logout results back as
 * jsbHelper.event.emit scripts carrying a JSON payload. A lazily created singleton keeps the
 * AppActivity in a static field set by initWithActivity, and login, pay, submit, back and result
 * calls all pass that activity, so initWithActivity must run first. doSubmit picks a RalleRo
 * statistics call by the request's key and remembers the created role for completeGuide.
 */
package org.cocos2dx.service;

import android.content.Intent;
import android.util.Log;

import com.rallero.api.EnterGameCallBack;
import com.rallero.api.GameCallBack;
import com.rallero.api.InitCallBack;
import com.rallero.api.LoginCallBack;
import com.rallero.api.RalleRo;
import com.rallero.api.PayCallBack;

import org.cocos2dx.javascript.App;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.jsbhelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the JS layer and RalleRo. Results go back to JS as script strings run through
 * jsbhelper.eval.
 */
public class SdkService {
    private static final String TAG = "SdkService";

    private static final String AppId = "11";

    private static SdkService instance = null;

    /**
     * Static, and read inside callbacks as SdkService.activity, so callbacks use whichever
     * activity was set most recently.
     */
    private static AppActivity activity = null;

    private String cRoleName;
    private int cRoleLevel;

    public static SdkService getInstance() {
        if (instance == null) {
            instance = new SdkService();
        }
        return instance;
    }

    public void initWithActivity(AppActivity activity) {
        this.activity = activity;

        // Initialises in portrait with isTest true, which selects the debug config; both init
        // callbacks do nothing.
        RalleRo.init(this.activity, RalleRo.PORTRAIT, true, new InitCallBack() {
            @Override
            public void initFinished(boolean success) {
            }
            @Override
            public void updateDialogClosed() {

            }
        });
    }

    public void initWithApplication(App application) {
        RalleRo.appStartUp(application);
    }

    public void doLogin() {
        // The three-argument login passes isVer true, and RalleRo defaults hasExit to true. Only
        // success reaches JS, as cbLogin with state 1, uid, token and the fixed appid; failure and
        // exit are dropped.
        RalleRo.login(this.activity, new LoginCallBack() {
            @Override
            public void success(String userName, String userId, String token) {
                Log.e(TAG, "登录成功 userId : " + userId);
                try {
                    JSONObject data = new JSONObject();
                    data.put("state", "1");
                    data.put("uid",userId);
                    data.put("token",token);
                    data.put("appid",AppId);
                    String rsp = "jsbHelper.event.emit('cbLogin'," + data.toString() + ");";
                    jsbhelper.eval(SdkService.activity, rsp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void exit() { }

            @Override
            public void failed(String msg) { }
        }, true);
    }


    public void doLogout() {
        // RalleRo first ends the session through LogoutRequestApi, then hands this callback to
        // SwitchAccountMgr, which decides when cbLogout is emitted.
        RalleRo.switchAccount(this.activity, new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject();
                    data.put("state", "1");
                    String rsp = "jsbHelper.event.emit('cbLogout'," + data.toString() + ");";
                    Log.d("JSB", rsp);
                    jsbhelper.eval(SdkService.activity, rsp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void doPay(JSONObject data) {
        Log.e(TAG , "发起支付 prms=" + data.toString());

        // callBackInfo serves as both the order number and the pass-through extra. unitPrice is
        // split by integer division, so 50000 gives gameMoney 5000 and priceAmount 500, sent with
        // the VND code. Pay results are only logged.
        RalleRo.onlinePay(this.activity, data.optString("callBackInfo"),
                data.optString("proid"),
                data.optInt("unitPrice") / 10, data.optString("itemName"), data.optString("callBackInfo"), "VND ", data.optInt("unitPrice") / 100, new PayCallBack() {
                    @Override
                    public void success(String cpData) {
                        //支付成功
                        Log.e(TAG, "ralleRoOrderNo = " + cpData);
                    }

                    @Override
                    public void failed(String msg) {
                        //支付失败
                        Log.e(TAG, "msg = " + msg);
                    }
                });
    }

    public void doBcak() {
        // The logout dialog's listener runs this on both success and failure, after clearing
        // cached prices and logging out. Finishing the activity and calling System.exit(0) then
        // ends the process.
        RalleRo.handleBackAction(this.activity, new Runnable() {
            @Override
            public void run() {
                SdkService.activity.finish();
                System.exit(0);
            }
        });
    }

    public void doSubmit(JSONObject data) {
        Log.e(TAG , "setDataDict: " + data.toString());
        try {
            // val holds a nested JSON string. A missing field read with getString or getInt throws
            // JSONException, which abandons the request and is only printed. Keys other than the
            // three handled here are ignored.
            JSONObject value = new JSONObject(data.optString("val"));
            if ("loginGameRole".equals(data.optString("key"))) {
                // zoneId is passed as RalleRo's serverNo and zoneName as serverName.
                RalleRo.enterGame(this.activity, value.getString("zoneId"), value.getString("zoneName"),
                        value.getString("roleId"),value.getString("roleName"), value.getInt("roleLevel"), new EnterGameCallBack() {
                            @Override
                            public void exit() {

                            }

                            @Override
                            public void success() {
                            }
                        });
            } else if ("createrole".equals(data.optString("key"))) {
                // Kept for completeGuide, which reports the role created most recently; before any
                // createrole they are null and 0.
                this.cRoleName = value.optString("roleName");
                this.cRoleLevel = value.optInt("roleLevel");
                RalleRo.rigsterServer(value.getString("zoneId"),value.getString("zoneName"), new GameCallBack() {
                    @Override
                    public void failed(String msg) {
                    }

                    @Override
                    public void success() {

                    }
                });
            } else if ("playerLvup".equals(data.optString("key"))) {
                RalleRo.updateLevel(value.optString("roleName"),value.optInt("roleLevel"), new GameCallBack() {
                    @Override
                    public void failed(String msg) {
                    }

                    @Override
                    public void success() {

                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    public void completeGuide() {
        RalleRo.tutorialComplete(this.activity,cRoleName,cRoleLevel);
    }
    /**
     * Behaves like doBcak: the process exits once the logout dialog's request ends, whatever its
     * outcome.
     */
    public void doExit() {
        RalleRo.handleBackAction(this.activity, new Runnable() {
            @Override
            public void run() {
                SdkService.activity.finish();
                System.exit(0);
            }
        });
    }




    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // RalleRo passes results to Facebook and Google login first, then handles pay results only
        // when the intent and its extras are non-null.
        RalleRo.handleActivityResult(this.activity,data,requestCode,resultCode);
    }
}
