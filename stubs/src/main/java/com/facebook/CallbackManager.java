// Stand-in for the Facebook SDK's CallbackManager.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    public FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 64206 || callback == null) return false;
        // Ignores resultCode and data; the outcome depends only on the current token.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) callback.onSuccess(new LoginResult(token));
        else callback.onCancel();
        return true;
    }
}
