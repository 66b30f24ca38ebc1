package com.rallero.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.appsflyer.AppsflyerMgr;
import com.weldeno.moduel.game.GameHelper;
import com.weldeno.moduel.game.GameInfo;
import com.weldeno.moduel.game.GameRequestApi;
import com.weldeno.moduel.init.InitMgr;
import com.weldeno.moduel.init.SwitchAccountMgr;
import com.weldeno.moduel.login.FbLogic;
import com.weldeno.moduel.login.GoogleLoginLogic;
import com.weldeno.moduel.login.LoginHelper;
import com.weldeno.moduel.logout.LogoutDialog;
import com.weldeno.moduel.logout.LogoutRequestApi;
import com.weldeno.moduel.pay.GPPayMgr;
import com.weldeno.moduel.pay.GPPriceMgr;
import com.weldeno.moduel.pay.PayInfo;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.utils.NetworkUtils;

/**
 * 第三方接口类，所有sdk api接入点
 */
public class RalleRo {

    public static final int PORTRAIT = 1;//竖屏
    public static final int LANDSCAPE = 2;//横屏

    /**
     * The constructor always throws, so RalleRo can never be instantiated, even through reflection;
     * every entry point is static.
     */
    private RalleRo() {
        throw new RalleRoException();
    }

    /**
     * sdk初始化
     *
     * @param activity  activity对象
     * @param direction 屏幕方向（RalleRo.PORTRAIT=竖屏  RalleRo.LANDSCAPE=横屏）
     * @param isTest    是否使用调试版config配置
     */
    public static void init(Activity activity, int direction, boolean isTest,final InitCallBack initCallBack) {
        // Fails fast with RalleRoException before any SDK module receives the activity.
        if (activity == null) {
            throw new RalleRoException("Argument 'activity' in Methed 'RalleRo.init' can't be null !!!");
        }
        // A missing connection only shows a toast; initialization still goes ahead below.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            CHToast.show(activity, "Network unavailable");
        }

        InitMgr.init(activity, direction, isTest, initCallBack);
    }

    public static void switchAccount(Activity activity, final Runnable switchCallback) {
        // The current session's exit request is issued before the switch flow starts.
        LogoutRequestApi.exit();
        SwitchAccountMgr.doSwitch(activity, switchCallback);
    }

    /**
     * 登陆界面
     *
     * @param activity 调用界面类
     * @param callback sdk登陆结果回调
     * @param isVer    是否认证账号（true：认证 false:不认证）
     * @param hasExit  是否有退出按钮（true：有 false:没有）
     */
    public static void login(Activity activity,
                             LoginCallBack callback,
                             boolean isVer,
                             boolean hasExit) {
        /* session必须先初始化 */
        SdkSession.isContextNull(activity);
        LoginHelper.doLogin(activity, callback, isVer);
    }

    public static void login(Activity activity,
                             LoginCallBack callback,
                             boolean isVer) {
        // This overload always passes true for hasExit.
        login(activity, callback, isVer, true);
    }

    /**
     * sdk退出界面
     *
     * @param activity     调用界面类
     * @param exitCallback sdk退出结果回调
     */
    public static void handleBackAction(Activity activity, final Runnable exitCallback) {
        SdkSession.isContextNull(activity);

        // Both the success and the failure paths call the same exit(), so the caller's exit
        // callback runs whatever the outcome of the logout request.
        new LogoutDialog(activity,
                new IRequestListener<String>() {
                    @Override
                    public void success(String respData) {
                        exit();
                    }

                    @Override
                    public void failed(int errCode, String errDesc) {
                        exit();
                    }

                    // The order is: clear the cached prices, run the logout exit, then hand
                    // control to the caller.
                    private void exit() {
                        GPPriceMgr.clear();
                        LogoutRequestApi.exit();
                        // exitCallback may be null; in that case only the cleanup runs.
                        if (exitCallback != null) {
                            exitCallback.run();
                        }
                    }
                }).show();
    }

    /**
     * sdk的支付接口
     *
     * @param activity      调用界面类
     * @param orderNo       支付时的订单号
     * @param productId     商品id
     * @param gameMoney     游戏币持有的钱数
     * @param gameMoneyName 游戏币名称
     * @param payExtra      支付时透传参数
     * @param priceCode     支付金额代码（例：人民币(CNY) / 美元(USD)）
     * @param priceAmount   支付金额
     * @param payCallBack   支付回调
     */
    public static void onlinePay(Activity activity, String orderNo, String productId, int gameMoney, String gameMoneyName,
                                 String payExtra, String priceCode, long priceAmount, PayCallBack payCallBack) {
        // Copies the arguments into PayInfo one to one; priceAmount and priceCode are passed
        // through without conversion.
        PayInfo payInfo = new PayInfo();
        payInfo.orderNo = orderNo;
        payInfo.gameMoney = gameMoney;
        payInfo.gameMoneyName = gameMoneyName;
        payInfo.payExtra = payExtra;
        payInfo.productId = productId;
        payInfo.priceAmount = priceAmount;
        payInfo.priceCode = priceCode;
        GPPayMgr.pay(activity, payInfo, payCallBack);
    }

    /**
     * sdk服务器注册接口，统计用，请在创角成功时调用
     *
     * @param zoneId       区Id
     * @param zoneName     区名字
     * @param gameCallBack 消息通知
     */
    public static void rigsterServer(String zoneId,String zoneName, final GameCallBack gameCallBack) {
        // gameCallBack may be null. On failure only errDesc reaches the caller and errCode is
        // dropped.
        GameRequestApi.rigsterServer(zoneId, zoneName, new IRequestListener<String>() {
            @Override
            public void success(String respData) {
                if (gameCallBack != null) {
                    gameCallBack.success();
                }
            }

            @Override
            public void failed(int errCode, String errDesc) {
                if (gameCallBack != null) {
                    gameCallBack.failed(errDesc);
                }
            }
        });
    }

    /**
     * sdk登陆游戏接口,统计用
     *
     * @param activity     调用界面类
     * @param serverNo     区号
     * @param serverName   服务器名
     * @param roleId       角色id
     * @param roleName     角色名
     * @param roleLevel    角色等级
     * @param gameCallBack 回调
     */
    public static void enterGame(Activity activity, String serverNo, String serverName, String roleId, String roleName, int roleLevel, EnterGameCallBack gameCallBack) {
        // Reuses the session GameInfo, so fields this call does not set are kept from earlier
        // calls. A new object is created only when the session has none.
        GameInfo gameInfo = SdkSession.getInstance().getGameInfo();
        if (gameInfo == null) {
            gameInfo = new GameInfo();
        }
        gameInfo.serverNo = serverNo;
        gameInfo.serverName = serverName;
        gameInfo.roleId = roleId;
        gameInfo.roleName = roleName;
        // The level is stored as text, so roleLevel 12 becomes "12".
        gameInfo.roleLevel = String.valueOf(roleLevel);
        // The session is updated before enterGame runs, so it already holds the new server and
        // role.
        SdkSession.getInstance().setGameInfo(gameInfo);
        GameHelper.enterGame(activity, gameCallBack, false);
    }

    /**
     * 玩家升级时升级sdk内等级
     *
     * @param roleName     角色名
     * @param roleLevel    角色等级
     * @param gameCallBack 升级结果回调
     */
    public static void updateLevel(String roleName, int roleLevel, GameCallBack gameCallBack) {
        // Only roleName and roleLevel are overwritten here; the server and roleId from an earlier
        // enterGame are kept.
        GameInfo gameInfo = SdkSession.getInstance().getGameInfo();
        if (gameInfo == null) {
            gameInfo = new GameInfo();
        }
        gameInfo.roleName = roleName;
        gameInfo.roleLevel = String.valueOf(roleLevel);
        SdkSession.getInstance().setGameInfo(gameInfo);
        GameHelper.levelUp(gameCallBack);
        //event af 统计等级
        AppsflyerMgr.level(SdkSession.getInstance().getAppContext(), roleLevel, roleName);
    }


    /**
     * sdk提供的onResult接口
     *
     * @param activity    调用界面类
     * @param requestCode 操作码
     * @param resultCode  操作返回码
     * @param data        返回的意图
     */
    public static void handleActivityResult(Activity activity, Intent data, int requestCode, int resultCode) {
        // session必须先初始化
        SdkSession.isContextNull(activity);

        // The Facebook and Google handlers see every result, including those with null data,
        // before the checks below.
        if (FbLogic.hasInited()){
            FbLogic.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        if (GoogleLoginLogic.hasInited()) {
            GoogleLoginLogic.onActivityResult(requestCode, resultCode, data);
        }

        // Only results that carry extras reach payment handling.
        if (data == null) { // 不是sdk调起的onResult 直接return
            return;
        }

        Bundle bundle = data.getExtras();
        if (bundle == null) { // 非sdk的返回码，直接return
            return;
        }

        GPPayMgr.handlePayResult(activity, requestCode, resultCode, data);
    }

    public static void getPriceInfo(Activity activity, PriceCallBack priceCallBack) {
        GPPriceMgr.getPriceInfo(activity, priceCallBack);
    }


    @Keep
    public static void appStartUp(Application application) {
        AppsflyerMgr.init(application);
    }

    @Keep
    public static void tutorialComplete(Context context,String roleName,int roleLevel) {
        // The argument order changes here: roleLevel comes before roleName.
        AppsflyerMgr.tutorialComplete(context, roleLevel, roleName);
    }

}
