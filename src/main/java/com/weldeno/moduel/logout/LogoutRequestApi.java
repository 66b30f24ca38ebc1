/*
 * Sends a fire-and-forget notice to passport path logout/exit with the session token, the device
 * number and the current user name under key un. The reply is only logged at debug level, failures
 * included, so callers never learn the outcome.
 */
package com.weldeno.moduel.logout;

import com.weldeno.http.HttpClient;
import com.weldeno.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.local.SdkSession;
import com.weldeno.utils.LogUtil;

import java.util.Map;

public class LogoutRequestApi {

    private static final String TAG = "LogoutRequestApi";

    /**
     * 通知服务器玩家已退出，不等待结果
     */
    public static void exit() {
        Params params = new Params();
        params.setPassportUrl("logout/exit");
        params.setTokenID();
        params.setDeviceNo();
        // The user name is read when the call is made, so call this before the session's user name
        // changes, or the request carries the new value.
        params.setKV("un", SdkSession.getInstance().getUserName());
        HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> result) {
                LogUtil.debugLog(TAG, "exit sent");
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                LogUtil.debugLog(TAG, "exit failed:" + errorMsg);
            }
        });
    }
}
