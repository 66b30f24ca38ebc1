/*
 * Gathers startup data into the shared SdkSession singleton as a base async task. The sources are
 * saved accounts from the user database, the app id and key from manifest meta-data, source info
 * from an asset XML file, a MAC address and a device number. Subclasses call the protected steps
 * from their background method in the order they need and supply their own pre and post execution
 * handling. Loaded values leave this class only through SdkSession setters. Configuration errors
 * in the resource step are logged rather than thrown, so the task still completes.
 */
package com.weldeno.moduel.init;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.weldeno.base.AbstractAsyncTask;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.login.LoginUserInfo;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.DeviceUtil;
import com.weldeno.utils.FileUtil;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.XmlUtil;
import com.rallero.api.RalleRoException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

public abstract class LocalDataLoader extends AbstractAsyncTask<Object> {
    private static final String TAG = LocalDataLoader.class.getSimpleName();
    private static final String CH_APP_ID = "MG_AppID";
    private static final String CH_APP_KEY = "MG_AppKey";
    private static final String SOURCE_INFO_FILE_NAME = "RALLERO/SourceInfo.xml";

    /**
     * The Activity returned by both getContext and getActivity; it is the Context for database,
     * asset, package and device lookups.
     */
    private Activity activity;

    @Override
    public void onPostExecute(Object param) {
        if (activity.isFinishing()) {
            return;
        }
    }

    public LocalDataLoader(Activity activity) {
        this.activity = activity;
    }

    protected Context getContext() {
        return this.activity;
    }

    protected Activity getActivity() {
        return this.activity;
    }

    /**
     * 从数据库中加载历史账号信息
     */
    protected void getUserList() {
        List<LoginUserInfo> userList = UserDBHelper.getUserList(getContext());
        SdkSession.getInstance().saveUserList(userList);
    }

    protected void loadDataFromResource() {
        String pkgName = getContext().getPackageName();
        // Meta-data is read before the XML file, so a bad app id or key throws before the asset is
        // opened and the source info is not set in the session for this run.
        try {
            readMeteData(getContext(), pkgName);
            readXml(getContext());
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "loadDataFromResource:" + e.getMessage() + "," + e.toString());
        }
    }

    protected void getDeviceNo() {
        boolean needActive = false;
        String adid = FileUtil.readDeviceFile(getContext());// 获取本地缓存的设备标识

        // Only a missing or empty cached id triggers a fresh lookup and the activation call below;
        // a non-null result is cached, so later runs skip both.
        if (adid == null || TextUtils.isEmpty(adid)) {
            adid = DeviceUtil.getAdid(getContext());// 无本地缓存，获取设备标识
            needActive = true;
            if (adid != null)// 有获取到，缓存到文件中
                FileUtil.saveDeviceFilePath(getContext(), adid);
            else
                adid = "";
        }
        SdkSession.getInstance().setAdid(adid);

        // The device number is the MD5 of the identifier, so it stays the same across runs while
        // the cached file survives; when no identifier was found, the hash is still taken over an
        // empty string.
        String deviceNo = CryptionUtil.encodeMd5(adid);
        SdkSession.getInstance().setDeviceNo(deviceNo);
        if (needActive)
            InitRequestApi.active(deviceNo);

        LogUtil.debugLog(TAG, "deviceNo:" + deviceNo);
    }

    /**
     * 读取MeteData以获取AppId,AppKey
     * 如果配置不正确,抛出异常
     */
    private void readMeteData(Context context, String pkgName) throws PackageManager.NameNotFoundException {
        // A missing MG_AppID turns into the text "null", and Integer.valueOf then throws
        // NumberFormatException, which loadDataFromResource catches. A missing MG_AppKey stays null.
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
        int appId = Integer.valueOf(String.valueOf(appInfo.metaData.get(CH_APP_ID)));
        String appKey = Objects.toString(appInfo.metaData.get(CH_APP_KEY), null);
        // An app id of 0 or an empty key counts as unconfigured; the check runs before anything is
        // stored, so the session keeps its previous values on failure.
        if (appId == 0 || TextUtils.isEmpty(appKey)) {
            throw new RalleRoException("Should configure AndroidManifest meteData <MG_AppID> and <MG_AppKey>");
        }
        SdkSession.getInstance().setAppKey(appKey);
        SdkSession.getInstance().setAppId(appId);

        LogUtil.debugLog(TAG, "read MeteData,MG_AppID:" + appId);
    }

    /**
     * 读取sdk配置文件
     */
    private void readXml(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(SOURCE_INFO_FILE_NAME);
            SourceInfo sourceInfo = XmlUtil.sourceInfodataParser(in);
            SdkSession.getInstance().setSourceInfoEntry(sourceInfo);

            // The parser's result is stored in the session even when null; only the log line is
            // skipped.
            if (sourceInfo != null)
                LogUtil.debugLog(TAG, "read SourceInfo.xml,UserId:" + sourceInfo.userId + ", SourceId:" + sourceInfo.sourceId + ", Version:" + sourceInfo.version);
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked RalleRoException, which
            // loadDataFromResource catches and logs.
            throw new RalleRoException("Should put resource file(" + SOURCE_INFO_FILE_NAME
                    + ") in asset directory, and check the content!!!");
        } finally {
            // Closing is attempted whether parsing succeeded or threw, and a close failure is
            // swallowed so it cannot replace the exception already in flight.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {

            }
        }
    }

    protected void getLongitudeAndLatiude() {
    	 
    }
    
    /**
     * 获取MAC地址并保存
     */
    protected void saveMac() {
        String macString = getMac();
        // A null or empty result leaves any MAC already in the session untouched.
        if (!TextUtils.isEmpty(macString)) {
            SdkSession.getInstance().setMac(macString);
        }
    }

    private String getMac() {
        // 依次以4种方式去获取地址
        String mac = DeviceUtil.getMac1(activity);
        if (TextUtils.isEmpty(mac)) {
            mac = DeviceUtil.getMac2();
            if (TextUtils.isEmpty(mac)) {
                mac = DeviceUtil.getMac3();
                if (TextUtils.isEmpty(mac)) {
                    mac = DeviceUtil.getMac4();
                    // An empty string from the last source becomes null, so callers see either a
                    // non-empty address or null.
                    if (TextUtils.isEmpty(mac)){
                        mac = null;
                    }
                }
            }
        }
        return mac;
    }

}
