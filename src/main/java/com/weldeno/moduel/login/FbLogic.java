/*
 * Drives Facebook login and exchanges the resulting Facebook user id and access token for an
 * account through LoginRequestApi. FbLogic is a lazily created singleton whose constructor
 * configures the LoginManager and registers the result callback. The host must therefore route
 * onActivityResult here for results to arrive. Every login outcome destroys the singleton, so the
 * next getInstance builds and registers a fresh one. The nested FbNameTracker waits for the
 * Facebook profile so its name can be saved as the stored account's alias, whichever of the
 * profile and the server reply arrives first.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.utils.LogUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class FbLogic {

    private static FbLogic instance;

    private LoginManager loginManager;

    private CallbackManager callbackManager;

    /**
     * Listener from the latest click; callbacks check it for null because destroy clears it.
     */
    private IRequestListener<String> logicListener;

    public static boolean hasInited() {
        return instance != null;
    }

    public static FbLogic getInstance() {
        if (instance == null) {
            instance = new FbLogic();
        }
        return instance;
    }

    /**
     * Clears the fields before dropping the instance and leaves FbNameTracker alone; each caller
     * decides whether to destroy it too.
     */
    public static void destroy() {
        if (instance != null) {
            instance.callbackManager = null;
            instance.loginManager = null;
            instance.logicListener = null;
            LogUtil.errorLog("--------FbLogic destroy");
        }
        instance = null;

    }

    private FbLogic() {
        LogUtil.errorLog("--------FbLogic init");
        loginManager = LoginManager.getInstance();
        loginManager.setDefaultAudience(DefaultAudience.FRIENDS);
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        callbackManager = CallbackManager.Factory.create();
        // Each new FbLogic replaces any existing name tracker with a fresh one.
        FbNameTracker.register();
        register();
    }

    private void register() {

        // Callback registration
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                // A missing token or empty user id is treated as failure, reported with a fixed
                // message, and tears down both the tracker and this singleton.
                if (token != null) {
                    String uid = token.getUserId();
                    String auth = token.getToken();

                    if (!TextUtils.isEmpty(uid)) {
                        thirdLogin(uid, auth);
                        return;
                    }
                }
                if (logicListener != null) {
                    logicListener.failed(0, "Facebook login error(101)");
                }
                FbNameTracker.destroy();
                FbLogic.destroy();
            }

            @Override
            public void onCancel() {

                if (logicListener != null) {
                    logicListener.failed(0, "Canceled");
                }
                FbNameTracker.destroy();
                FbLogic.destroy();
            }

            @Override
            public void onError(FacebookException exception) {
                if (logicListener != null) {
                    logicListener.failed(0, exception.getMessage());
                }
                FbNameTracker.destroy();
                FbLogic.destroy();
            }
        });

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void click(Activity activity, IRequestListener<String> listener) {
        logicListener = listener;
        // Any current access token is logged out first, so the login flow always runs again rather
        // than reusing it.
        if (AccessToken.getCurrentAccessToken() != null) // FB已登录，先退出
            loginManager.logOut();
        loginManager.logInWithReadPermissions(activity, null);
    }

    private void thirdLogin(String uid, String token) {
        LoginRequestApi.loginThird("1", uid, token, new IRequestListener<String>() {

            @Override
            public void success(String result) {
                // On success the tracker is kept alive to wait for the profile name; only the
                // failure path destroys it.
                FbNameTracker.setName(result);

                if (logicListener != null) {
                    logicListener.success(result);
                }
                FbLogic.destroy();
            }

            @Override
            public void failed(int code, String msg) {
                if (logicListener != null) {
                    logicListener.failed(code, msg);
                }
                FbLogic.destroy();
                FbNameTracker.destroy();
            }
        });
    }

    /**
     * ProfileTracker subclass whose static fields carry state between the server reply and profile
     * updates; register keeps at most one tracker at a time.
     */
    static class FbNameTracker extends ProfileTracker {
        static FbNameTracker tracker;
        static String alias;
        static String userName;

        @Override
        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            // The passed profile is replaced by the current one, and a null profile leaves the
            // tracker running for a later change.
            currentProfile = Profile.getCurrentProfile();
            if (currentProfile == null) {
                return;
            }
            FbNameTracker.alias = currentProfile.getName();
            if (!TextUtils.isEmpty(userName)) {
                setName(userName);
            }
            destroy();
        }

        /**
         * Either stashes the server user name until the alias is known or, when the alias is
         * already set, writes it into that user's database record and clears both fields. Example:
         * a reply naming u1 arrives first, so userName becomes u1. When the profile later reports
         * Ann, onCurrentProfileChanged sets alias to Ann and calls setName(u1), which stores Ann
         * as u1's alias.
         */
        public static void setName(String userName) {
            if (TextUtils.isEmpty(alias)) {
                FbNameTracker.userName = userName;
                return;
            }

            Context cxt = SdkSession.getInstance().getAppContext();
            LoginUserInfo info = UserDBHelper.getUser(cxt, userName);
            if (info != null) {
                info.alias = alias;
                UserDBHelper.updateUser(cxt, info);
            }
            alias = null;
            FbNameTracker.userName = null;
        }

        public static void register() {
            destroy();
            tracker = new FbNameTracker();
        }

        public static void destroy() {
            if (tracker != null) {
                LogUtil.errorLog("--------FbNameTracker destroy");
                tracker.stopTracking();
                tracker = null;
            }
        }

    }
}
