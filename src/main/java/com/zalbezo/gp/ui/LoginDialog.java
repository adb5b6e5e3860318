/*
 * Manual login screen offering account/password login, registration, Facebook and Google sign-in.
 * Every path ends in AccountService login or thirdLogin, using a listener built by answer. On
 * success that listener records which method was used and saves credentials for account logins. It
 * then turns on auto-login, dismisses the dialog and reports sdkuid and token; failures toast and
 * reshow the dialog. Google sign-in uses startActivityForResult, so the static googleDialog keeps
 * the starting instance until the host forwards onActivityResult.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.core.AccountService;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.RegisterCallback;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.PrefsUtil;
import com.zalbezo.gp.utils.ZalbeZoUtil;

import java.util.Collections;

public class LoginDialog {
    /**
     * Static so the starting instance is still reachable when the activity result arrives;
     * onActivityResult clears it on every call.
     */
    private static LoginDialog googleDialog;
    private Activity activity;
    private OnLoginListener listener;
    private GoogleApiClient client;
    private Dialog dialog;
    private EditText account;
    private EditText password;

    /**
     * Leaves every field null; only onActivityResult is usable on such an instance, since it works
     * through googleDialog rather than its own fields.
     */
    public LoginDialog() {
    }

    public LoginDialog(Activity activity, OnLoginListener listener, GoogleApiClient client) {
        this.activity = activity;
        this.listener = listener;
        this.client = client;
        dialog = new Dialog(activity);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "eyou_login_dialog"));
        account = (EditText) dialog.findViewById(id("et_account"));
        password = (EditText) dialog.findViewById(id("et_password"));
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == id("btn_facebook")) {
                    facebookLogin();
                } else if (v.getId() == id("btn_google")) {
                    googleLogin();
                } else {
                    // Any other button, login or register, goes to accountLogin, with the flag
                    // true only for btn_register.
                    accountLogin(v.getId() == id("btn_register"));
                }
            }
        };
        // Each of these four ids must exist in the layout, otherwise findViewById returns null and
        // setOnClickListener throws.
        for (String button : new String[]{"btn_login", "btn_register", "btn_facebook", "btn_google"}) {
            dialog.findViewById(id(button)).setOnClickListener(click);
        }
        dialog.show();
    }

    /**
     * Ids are resolved by name through resources at each call rather than through generated
     * constants.
     */
    private int id(String name) {
        return MResource.getIdByName(activity, "id", name);
    }

    /**
     * Hides rather than dismisses, so fail can show the same dialog again later.
     */
    public void setAutoLogin(boolean autoLogin) {
        if (autoLogin) {
            dialog.hide();
        }
    }

    private void fail(String errorInfo) {
        // A null message, as from a Facebook cancel or a failed Google sign-in, falls back to the
        // eyou_login_failed string.
        if (errorInfo == null) {
            errorInfo = activity.getString(MResource.getIdByName(activity, "string", "eyou_login_failed"));
        }
        Toast.makeText(activity, errorInfo, Toast.LENGTH_SHORT).show();
        dialog.show();
    }

    private OnLoginListener answer(final String flag, final String user, final String pwd) {
        return new OnLoginListener() {
            @Override
            public void onSuccess(String sdkuid, String token) {
                // Exactly one of the three flags becomes "1"; e.g. flag "isGoogleLogin" writes
                // isFacebookLogin=0, isGoogleLogin=1 and isEyouLogin=0.
                for (String key : new String[]{"isFacebookLogin", "isGoogleLogin", "isEyouLogin"}) {
                    PrefsUtil.put(activity, key, key.equals(flag) ? "1" : "0");
                }
                // Third-party logins pass a null user, so the saved account and password change
                // only on account logins.
                if (user != null) {
                    PrefsUtil.put(activity, "account", user);
                    PrefsUtil.put(activity, "password", pwd);
                }
                // Turns on auto-login, which EyouLoginDialog checks before logging in with the
                // saved credentials.
                ZalbeZoUtil.getInstance().setAutoLoginStauts(activity, true);
                dialog.dismiss();
                listener.onSuccess(sdkuid, token);
            }

            @Override
            public void onFailure(String errorInfo) {
                fail(errorInfo);
            }
        };
    }

    private void accountLogin(boolean register) {
        final String user = account.getText().toString();
        final String pwd = password.getText().toString();
        if (!register) {
            AccountService.getInstance().login(activity, user, pwd, answer("isEyouLogin", user, pwd));
            return;
        }
        // Registers with an empty email, then on success logs in with the same credentials so the
        // result goes through answer.
        AccountService.getInstance().register(activity, user, pwd, "", new RegisterCallback() {
            @Override
            public void onSuccess(String sdkuid) {
                AccountService.getInstance().login(activity, user, pwd, answer("isEyouLogin", user, pwd));
            }

            @Override
            public void onFailure(String errorInfo) {
                fail(errorInfo);
            }
        });
    }

    public void facebookLogin() {
        // The callback is registered on every call, and results reach it only through
        // EyouSDK.callbackManager.
        LoginManager.getInstance().registerCallback(EyouSDK.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // The Facebook user id is sent as the openId for thirdLogin.
                AccountService.getInstance().thirdLogin(activity, "facebook", result.getAccessToken().getUserId(),
                        answer("isFacebookLogin", null, null));
            }

            @Override
            public void onCancel() {
                fail(null);
            }

            @Override
            public void onError(FacebookException error) {
                fail(error.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void googleLogin() {
        googleDialog = this;
        // 9001 is the request code for the sign-in intent; onActivityResult does not check it.
        activity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(client), 9001);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The static is read and cleared first, so a second result without a new googleLogin call
        // is ignored.
        LoginDialog kept = googleDialog;
        googleDialog = null;
        if (kept == null) {
            return;
        }
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result.isSuccess()) {
            // Uses the kept instance's activity and answer rather than this object's fields, since
            // the host may call this on a different instance.
            AccountService.getInstance().thirdLogin(kept.activity, "google", result.getSignInAccount().getId(),
                    kept.answer("isGoogleLogin", null, null));
        } else {
            kept.fail(null);
        }
    }
}
