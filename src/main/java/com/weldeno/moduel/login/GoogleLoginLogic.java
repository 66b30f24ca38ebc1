/*
 * Runs Google sign-in and exchanges the signed-in account's id and id token for an account through
 * LoginRequestApi. A single instance is created by init and reused. The static click and
 * onActivityResult delegate to it and do nothing before init. The host must forward activity
 * results here, where only the sign-in request code is handled. On a successful exchange, the
 * Google display name is saved as the stored account's alias before the listener is told.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.LogUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.rallero.api.R;

/**
 * Google登录
 */
public class GoogleLoginLogic {
    /**
     * Display name of the latest signed-in Google account; reset at each sign-in start and written
     * to the user record after the server accepts the login.
     */
    public static String mUserAlias;
    private static final int RC_GET_AUTH_CODE = 9003;
    private GoogleSignInClient mGoogleSignInClient;
    private Activity mActivity;
    private static GoogleLoginLogic mGLogin;
    private IRequestListener<String> mLogicListener;

    public static boolean hasInited() {
        return mGLogin != null;
    }

    public static void init(Activity activity) {
        // Later calls keep the first instance, including its sign-in client built from the first
        // activity.
        if (mGLogin == null) {
            mGLogin = new GoogleLoginLogic(activity);
        }
    }

    public static void click(Activity activity, IRequestListener<String> listener) {
        if (mGLogin != null) {
            mGLogin.signIn(activity, listener);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mGLogin != null) {
            mGLogin.handleActivityResult(requestCode, resultCode, data);
        }
    }

    private void signIn(Activity activity, IRequestListener<String> listener) {
        // Updated on each sign-in so the loading dialog attaches to the activity that started it.
        mActivity = activity;
        mUserAlias = "";
        this.mLogicListener = listener;
        Intent intent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(intent, RC_GET_AUTH_CODE);

    }

    private GoogleLoginLogic(Activity activity) {
        LogUtil.errorLog("--------Google Login init");
        mActivity = activity;
        String serverClientId = activity.getString(R.string.server_client_id);
        //获取用于登录google账户的对象
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .requestIdToken(serverClientId)
                .requestServerAuthCode(serverClientId)
                .requestEmail()
                .requestId()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_GET_AUTH_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String uid = account.getId();
                String auth = account.getIdToken();

                mUserAlias = account.getDisplayName();
                // The loading dialog starts only on this path and both thirdLogin callbacks stop
                // it; a sign-in error reports failure with code 0 without showing it.
                LoadingDialog.start(mActivity);
                thirdLogin(uid, auth);
            } catch (ApiException e) {
                if (mLogicListener != null) {
                    mLogicListener.failed(0, e.getMessage());
                }
            }
        }
    }

    private void thirdLogin(String uid, String token) {
        LoginRequestApi.loginThird("2", uid, token, new IRequestListener<String>() {

            @Override
            public void success(String result) {
                LoadingDialog.stop();
                Context cxt = SdkSession.getInstance().getAppContext();
                // The server reply is used as the user name for the database lookup; a missing
                // record skips the alias update but still reports success.
                LoginUserInfo info = UserDBHelper.getUser(cxt, result);
                if (info != null) {
                    info.alias = mUserAlias;
                    UserDBHelper.updateUser(cxt, info);
                }

                if (mLogicListener != null) {
                    mLogicListener.success(result);
                }
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                if (mLogicListener != null) {
                    mLogicListener.failed(code, msg);
                }
            }
        });

    }
}
