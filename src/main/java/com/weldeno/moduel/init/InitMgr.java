/*
 * Starts the SDK: init loads the server properties from assets, fixes the screen orientation,
 * rebuilds SdkSession and runs an InitMgr task. The task shows a splash on the calling thread and
 * runs the inherited loading steps in the background. Back on the main thread, it dismisses the
 * splash and reports success when the session holds a nonzero app id and a non-empty app key.
 * getConfig reads from the static config loaded here.
 */
package com.weldeno.moduel.init;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.rallero.api.InitCallBack;
import com.rallero.api.RalleRo;
import com.rallero.api.RalleRoException;
import com.weldeno.local.SdkSession;
import com.weldeno.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * sdk初始化：选择服务器配置，设置屏幕方向，重建session，显示闪屏并加载本地数据
 */
public class InitMgr extends LocalDataLoader {

    private static final String TAG = "InitMgr";
    private static final String CONFIG_FILE = "RALLERO/config.properties";
    private static final String DEBUG_CONFIG_FILE = "RALLERO/config_debug.properties";

    /**
     * 服务器配置，切换账号重建session后仍然有效
     */
    private static Properties config;

    private InitCallBack callBack;
    private SplashView splashView;

    public static void init(Activity activity, int direction, boolean isTest, InitCallBack callBack) {
        // isTest picks the debug properties file; a missing file throws RalleRoException before
        // anything else changes.
        config = readConfig(activity, isTest ? DEBUG_CONFIG_FILE : CONFIG_FILE);
        // Only RalleRo.LANDSCAPE gives sensor landscape; every other value gives portrait.
        activity.setRequestedOrientation(direction == RalleRo.LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The session is rebuilt before the task runs, so the check in onPostExecute reads this
        // new session.
        SdkSession.init(activity);
        InitMgr mgr = new InitMgr(activity);
        mgr.callBack = callBack;
        mgr.execute();
    }

    public static String getConfig(String key) {
        // Requires init to have run; keys read elsewhere include passport_url and pay_url.
        return config.getProperty(key);
    }

    private static Properties readConfig(Activity activity, String fileName) {
        Properties properties = new Properties();
        try (InputStream in = activity.getAssets().open(fileName)) {
            properties.load(in);
        } catch (IOException e) {
            throw new RalleRoException("Should put resource file(" + fileName + ") in asset directory !!!");
        }
        return properties;
    }

    private InitMgr(Activity activity) {
        super(activity);
    }

    @Override
    public void onPreExecute() {
        splashView = new SplashView(getActivity());
        splashView.showSplash();
    }

    @Override
    public Object doInBackground() {
        getUserList();
        getLongitudeAndLatiude();
        loadDataFromResource();
        saveMac();
        getDeviceNo();
        return null;
    }

    @Override
    public void onPostExecute(Object param) {
        // If the activity is finishing, the splash is left showing and the callback is never
        // called.
        if (getActivity().isFinishing()) {
            return;
        }
        splashView.dismissSplash();
        SdkSession session = SdkSession.getInstance();
        boolean success = session.getAppId() != 0 && !TextUtils.isEmpty(session.getAppKey());
        LogUtil.debugLog(TAG, "initFinished:" + success);
        if (callBack != null) {
            callBack.initFinished(success);
        }
    }
}
