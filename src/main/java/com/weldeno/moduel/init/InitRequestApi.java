/*
 * Sends a one-off activation request for a new device to the passport path init/active. It carries
 * the device number under key dn, plus the platform, local id and source fields that Params fills
 * in. The reply map is never used: success and failure only reach the log, so callers get no
 * result and never wait.
 */
package com.weldeno.moduel.init;

import com.weldeno.http.HttpClient;
import com.weldeno.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.utils.LogUtil;

import java.util.Map;

public class InitRequestApi {

    private static final String TAG = "InitRequestApi";

    /**
     * 新设备激活
     */
    public static void active(String deviceNo) {
        Params params = new Params();
        params.setPassportUrl("init/active");
        params.setPlatformId();
        params.setLocalId();
        params.setSourceInfo(true, true);
        params.setKV("dn", deviceNo);
        HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> result) {
                LogUtil.debugLog(TAG, "active success");
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                LogUtil.errorLog(TAG, "active failed:" + errorMsg);
            }
        });
    }
}
