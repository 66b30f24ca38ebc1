/*
 * Builds and posts role reports: params adds the passport path, token, device number and user name
 * to every request, and post flattens the reply's data map to its string form for the listener.
 */
package com.weldeno.moduel.game;

import com.weldeno.http.HttpClient;
import com.weldeno.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.local.SdkSession;

import java.util.Map;

/**
 * 角色数据上报
 */
public class GameRequestApi {

    /**
     * 创角时注册区服
     */
    public static void rigsterServer(String zoneId, String zoneName, IRequestListener<String> listener) {
        Params params = params("game/createRole");
        // Zone values come from the arguments here, not from the session's game info.
        params.setKV("sn", zoneId);
        params.setKV("snm", zoneName);
        post(params, listener);
    }

    public static void enterGame(IRequestListener<String> listener) {
        Params params = params("game/enterGame");
        // Adds the role fields only if the session holds game info; otherwise the request goes out
        // with the common fields alone.
        params.setGameInfo();
        post(params, listener);
    }

    public static void levelUp(IRequestListener<String> listener) {
        Params params = params("game/levelUp");
        params.setGameInfo();
        post(params, listener);
    }

    private static Params params(String path) {
        Params params = new Params();
        params.setPassportUrl(path);
        params.setTokenID();
        params.setDeviceNo();
        params.setKV("un", SdkSession.getInstance().getUserName());
        return params;
    }

    private static void post(Params params, final IRequestListener<String> listener) {
        HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> result) {
                // The listener gets the map's toString text, so data {"a":1} arrives as {a=1}.
                listener.success(result.toString());
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                listener.failed(errorCode, errorMsg);
            }
        });
    }
}
