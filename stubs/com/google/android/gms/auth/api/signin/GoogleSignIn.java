// Stand-in for the Google Sign-In SDK: only the members this project calls.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** Reads the account from the result extras; no data or no id means the sign-in was canceled. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            return Task.forException(new ApiException(12501, "Sign in canceled"));
        }
        return Task.forResult(new GoogleSignInAccount(id, data.getStringExtra("id_token"),
                data.getStringExtra("display_name")));
    }
}
