// Stand-in for the Facebook login SDK: only the members this project calls.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Called by LoginManager.registerCallback. */
    public void setCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE) {
            return false;
        }
        FacebookCallback<LoginResult> cb = callback;
        // The answer is read from plain extras user_id, token, name and error, where the SDK
        // parses its own login result.
        String userId = data == null ? null : data.getStringExtra("user_id");
        if (data != null && data.hasExtra("error")) {
            if (cb != null) {
                cb.onError(new FacebookException(data.getStringExtra("error")));
            }
        } else if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(userId)) {
            AccessToken token = new AccessToken(data.getStringExtra("token"), userId);
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(new Profile(data.getStringExtra("name")));
            if (cb != null) {
                cb.onSuccess(new LoginResult(token));
            }
        } else if (cb != null) {
            cb.onCancel();
        }
        return true;
    }
}
