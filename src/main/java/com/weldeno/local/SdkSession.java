/*
 * Holds the process-wide SDK state: app credentials, device identifiers, source info, saved
 * accounts, the logged-in user's token and name, and the current role. init replaces the single
 * instance with an empty one bound to the application context, so every field must be set again
 * afterwards. getInstance lazily creates an instance with no context if init has not run.
 */
package com.weldeno.local;

import android.app.Activity;
import android.content.Context;

import com.rallero.api.RalleRoException;
import com.weldeno.moduel.game.GameInfo;
import com.weldeno.moduel.init.SourceInfo;
import com.weldeno.moduel.login.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * sdk运行期数据，RalleRo.init和切换账号时重建
 */
public class SdkSession {

    /**
     * Replaced wholesale by init; anything holding an older reference keeps reading the old
     * values.
     */
    private static SdkSession instance;

    private Context appContext;
    private int appId;
    private String appKey;
    private String adid;
    private String deviceNo;
    private String mac;
    private SourceInfo sourceInfo;
    private List<LoginUserInfo> userList;
    private String token;
    private String userName;
    private String userId;
    private String isBind;
    private GameInfo gameInfo;

    public static synchronized SdkSession getInstance() {
        if (instance == null) {
            instance = new SdkSession();
        }
        return instance;
    }

    public static synchronized void init(Context context) {
        instance = new SdkSession();
        // The application context is kept rather than the activity, so the session does not hold
        // on to a screen.
        instance.appContext = context.getApplicationContext();
    }

    /**
     * RalleRo.init之前调用sdk接口时抛出异常
     */
    public static void isContextNull(Activity activity) {
        // appContext is only set by init, so a session created lazily by getInstance still fails
        // this check.
        if (activity == null || getInstance().appContext == null) {
            throw new RalleRoException("Call RalleRo.init(activity, ...) first !!!");
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public SourceInfo getSourceInfoEntry() {
        return sourceInfo;
    }

    public void setSourceInfoEntry(SourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    /**
     * Stores the list reference as given; getUserList hands out copies of it.
     */
    public void saveUserList(List<LoginUserInfo> userList) {
        this.userList = userList;
    }

    /**
     * 返回副本，调用方可随意增删
     */
    public List<LoginUserInfo> getUserList() {
        // A null list yields a new empty list, so callers never get null.
        return userList == null ? new ArrayList<LoginUserInfo>() : new ArrayList<>(userList);
    }

    public boolean hasAccount() {
        return userList != null && !userList.isEmpty();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCurrentUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIsBoundPhone(String isBind) {
        this.isBind = isBind;
    }

    public boolean isBind() {
        // Only the exact string "1" counts as bound; null or any other value reads as not bound.
        return "1".equals(isBind);
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }
}
