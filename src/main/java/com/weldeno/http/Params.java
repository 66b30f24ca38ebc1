/*
 * Collects a request URL and its parameters, many filled from the current SdkSession, and encodes
 * them for HttpClient. The URL is a configured base from InitMgr plus a path; encode adds appid,
 * then builds both the signature input and the form body from the same key-sorted map.
 */
package com.weldeno.http;

import android.net.Uri;

import com.weldeno.local.SdkSession;
import com.weldeno.moduel.game.GameInfo;
import com.weldeno.moduel.init.InitMgr;
import com.weldeno.moduel.init.SourceInfo;
import com.weldeno.utils.CryptionUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * 请求地址和参数。发送时加上appid，以及按参数名排序后拼接再加AppKey的md5签名（sign）
 */
public class Params {

    private static final int PLATFORM_ANDROID = 1;

    private String url;
    /**
     * A TreeMap keeps the keys sorted, which fixes the order of the signature string and of the
     * form alike.
     */
    private final Map<String, String> kv = new TreeMap<>();

    public void setPassportUrl(String path) {
        url = InitMgr.getConfig("passport_url") + path;
    }

    public void setPayUrl(String path) {
        url = InitMgr.getConfig("pay_url") + path;
    }

    public void setKV(String key, Object value) {
        // Null becomes an empty string, so neither the signature nor the form contains the text
        // null; a repeated key replaces the earlier value.
        kv.put(key, value == null ? "" : String.valueOf(value));
    }

    public void setPlatformId() {
        setKV("pf", PLATFORM_ANDROID);
    }

    public void setDeviceNo() {
        setKV("dn", session().getDeviceNo());
    }

    /**
     * 经纬度未采集（LocalDataLoader.getLongitudeAndLatiude为空），不发送
     */
    public void setLongLatitude() {
    }

    public void setLocalId() {
        setKV("lid", session().getAdid());
        setKV("mac", session().getMac());
    }

    public void setSourceInfo(boolean withSource, boolean withVersion) {
        SourceInfo info = session().getSourceInfoEntry();
        // Without source info in the session, none of suid, sid or ver is sent.
        if (info == null) {
            return;
        }
        if (withSource) {
            setKV("suid", info.userId);
            setKV("sid", info.sourceId);
        }
        if (withVersion) {
            setKV("ver", info.version);
        }
    }

    public void setTokenID() {
        setKV("tk", session().getToken());
    }

    public void setGameInfo() {
        GameInfo info = session().getGameInfo();
        // Without game info none of the role fields are sent, whereas calling setServerId alone
        // still sends an empty sn.
        if (info != null) {
            setServerId();
            setKV("snm", info.serverName);
            setKV("rid", info.roleId);
            setKV("rn", info.roleName);
            setKV("rl", info.roleLevel);
        }
    }

    public void setServerId() {
        GameInfo info = session().getGameInfo();
        setKV("sn", info == null ? "" : info.serverNo);
    }

    String getUrl() {
        return url;
    }

    String encode() {
        setKV("appid", session().getAppId());
        StringBuilder sign = new StringBuilder();
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, String> e : kv.entrySet()) {
            // Example: with appid=7, tk=abc and un=bob the signed text is "appid=7&tk=abc&un=bob&"
            // followed by the app key, trailing ampersand included; values go in unescaped here
            // but escaped in the form.
            sign.append(e.getKey()).append('=').append(e.getValue()).append('&');
            form.appendQueryParameter(e.getKey(), e.getValue());
        }
        form.appendQueryParameter("sign", CryptionUtil.encodeMd5(sign + session().getAppKey()));
        return form.build().getEncodedQuery();
    }

    private static SdkSession session() {
        return SdkSession.getInstance();
    }
}
