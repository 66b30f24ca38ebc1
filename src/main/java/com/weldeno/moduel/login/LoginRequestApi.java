/*
 * Builds and posts the passport requests for registration and for normal, auto, third-party and
 * guest login. Each one goes through HttpClient.postGetMap with a RequestListener tagged by login
 * type. RequestListener turns the response map into local state: it adds or updates the account
 * through UserDBHelper according to the type, writes token, name, id and phone-binding flag into
 * SdkSession, and only then passes the user name to the caller's listener. A response missing
 * name, id or token becomes a failure, so callers see success only after the session is filled.
 */
package com.weldeno.moduel.login;

import android.content.Context;
import android.text.TextUtils;

import com.weldeno.http.HttpClient;
import com.weldeno.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.appsflyer.AppsflyerMgr;
import com.weldeno.moduel.pay.GPPriceMgr;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.VerifyFormatUtil;

import java.util.Map;

public class LoginRequestApi {

    private static final String TAG = "LoginRequestApi";

    /**
     * Shares the value 1 with TYPE_LOGIN_NORMAL, so RequestListener cannot tell registration from
     * normal login; both are handled in one branch there.
     */
    private static final int TYPE_LOGIN_REGISTER = 1;

    private static final int TYPE_LOGIN_AUTO = 0;
    private static final int TYPE_LOGIN_NORMAL = 1;
    private static final int TYPE_LOGIN_THIRD = 3;
    private static final int TYPE_LOGIN_GUEST = 4;

    public static void loginRegister(final String userName, final String passwd, final IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("register/normalReg");
        params.setPlatformId();
        params.setDeviceNo();
        params.setLongLatitude();
        params.setLocalId();

        params.setSourceInfo(true, false);
        params.setKV("pw", passwd);
        params.setKV("un", userName);
        HttpClient.postGetMap(params, new RequestListener(TYPE_LOGIN_REGISTER, userName, passwd, listener));
    }

    public static void loginNormal(final String userName, final String passwd, final IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("login/normalLogin");

        params.setLongLatitude();
        params.setDeviceNo();

        params.setKV("pw", passwd);
        params.setKV("un", userName);
        HttpClient.postGetMap(params, new RequestListener(TYPE_LOGIN_NORMAL, userName, passwd, listener));
    }

    public static void loginAuto(final String userName, final String autoToken, final IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("login/autoLogin");

        params.setLocalId();
        params.setLongLatitude();
        params.setDeviceNo();

        params.setKV("un", userName);
        params.setKV("at", autoToken);
        // ut is 2 when the name passes the phone-number check and 1 otherwise.
        params.setKV("ut", VerifyFormatUtil.isPhoneNum(userName) ? 2 : 1);
        // passwd is null here, so a successful auto login only refreshes the stored token and
        // never rewrites the stored password.
        HttpClient.postGetMap(params, new RequestListener(TYPE_LOGIN_AUTO, userName, null, listener));
    }

    public static void loginThird(final String type, final String userName, final String accessToken,
                                  final IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("login/thirdLogin");

        params.setLongLatitude();
        params.setLocalId();
        params.setSourceInfo(true, false);
        params.setPlatformId();
        params.setDeviceNo();

        params.setKV("tp", type);
        params.setKV("ta", userName);
        params.setKV("tat", accessToken);

        // No name is known before the request; RequestListener takes it from the response's
        // "username" for this type.
        HttpClient.postGetMap(params, new RequestListener(TYPE_LOGIN_THIRD, null, null, listener));
    }

    public static void loginGuest(final IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("login/guestLogin");

        params.setLongLatitude();
        params.setLocalId();
        params.setSourceInfo(true, false);
        params.setPlatformId();
        params.setDeviceNo();

        HttpClient.postGetMap(params, new RequestListener(TYPE_LOGIN_GUEST, null, null, listener));
    }

    static class RequestListener implements IRequestListener<Map<String, String>> {

        private int type;
        private String userName;
        private String passwd;
        private IRequestListener<String> listener;

        public RequestListener(int type, String userName, String passwd, IRequestListener<String> listener) {
            this.type = type;
            this.userName = userName;
            this.passwd = passwd;
            this.listener = listener;
        }

        @Override
        public void success(Map<String, String> result) {
            // A null result drops straight to the failure at the end.
            if (result != null) {

                String id = result.get("userid");
                String token = result.get("token");
                String autoToken = result.get("auto_token");
                String isBindPhone = result.get("isBind");

                // SKUs are set before the required fields are checked, so they are applied even
                // when the response is rejected afterwards.
                GPPriceMgr.setSkus(result.get("product"));
                if(type==TYPE_LOGIN_THIRD||type==TYPE_LOGIN_GUEST){
                    userName = result.get("username");
                }
                // Name, id and token must all be non-empty. If any is missing, storage and session
                // are left untouched and the caller gets failed(0, ...).
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(token)) {
                    // Store the account locally
                    Context context = SdkSession.getInstance().getAppContext();
                    LoginUserInfo info = UserDBHelper.getUser(context, userName);
                    // Register and normal login both arrive here. A non-empty passwd, which is the
                    // hash that was sent, is saved with the new auto_token, and a missing account
                    // is added as TYPE_NORMAL.
                    if ((type == TYPE_LOGIN_REGISTER || type == TYPE_LOGIN_NORMAL)
                            && !TextUtils.isEmpty(passwd)) {
                        if (info == null) {
                            info = new LoginUserInfo();
                            info.userName = userName;
                            info.passwd = passwd;
                            info.autoToken = autoToken;
                            info.type = LoginUserInfo.TYPE_NORMAL;
                            UserDBHelper.addUser(context, info);
                        } else {
                            info.passwd = passwd;
                            info.autoToken = autoToken;
                            UserDBHelper.updateUser(context, info);
                        }

                    } else if (type == TYPE_LOGIN_AUTO) {
                        // Auto login only refreshes the token of an account that is already
                        // stored; an unknown name is not added.
                        if (info != null) {
                            info.autoToken = autoToken;
                            UserDBHelper.updateUser(context, info);
                        }
                    } else if (type == TYPE_LOGIN_THIRD) {
                        // Third-party login takes its password value from the response, and an
                        // isReg of "1" counts as a new registration. An existing entry gets only
                        // the new token, so its stored passwd is kept.
                        passwd=result.get("passwd");
                        String isReg = result.get("isReg");
                        if(!TextUtils.isEmpty(isReg) && isReg.equals("1")){
                            AppsflyerMgr.register(context,1);
                        }
                        if (info == null) {
                            info = new LoginUserInfo();
                            info.userName = userName;
                            info.passwd = passwd;
                            info.autoToken = autoToken;
                            info.type = LoginUserInfo.TYPE_THIRD;
                            UserDBHelper.addUser(context, info);
                        } else {
                            info.autoToken = autoToken;
                            UserDBHelper.updateUser(context, info);
                        }
                    } else if (type == TYPE_LOGIN_GUEST) {
                        // Guest accounts are stored without a password value.
                        if (info == null) {
                            info = new LoginUserInfo();
                            info.userName = userName;
                            info.autoToken = autoToken;
                            info.type = LoginUserInfo.TYPE_GUEST;
                            UserDBHelper.addUser(context, info);
                        } else {
                            info.autoToken = autoToken;
                            UserDBHelper.updateUser(context, info);
                        }
                    }

                    // The session is written after the local store and before the listener is
                    // called, so listeners can read it straight away.
                    SdkSession session = SdkSession.getInstance();
                    session.setToken(token);
                    session.setUserName(userName);
                    session.setUserId(id);
                    session.setIsBoundPhone(isBindPhone);

                    if (listener != null) {
                        listener.success(userName);
                    }

                    return;
                }
            }

            failed(0, "Unknown response error(1005)");
        }

        @Override
        public void failed(int errorCode, String errorMsg) {
            // Logs the message and passes code and message through unchanged; a null listener just
            // drops them.
            LogUtil.debugLog(TAG, "failed:" + errorMsg);
            if (listener != null) {
                listener.failed(errorCode, errorMsg);
            }
        }
    }


}
