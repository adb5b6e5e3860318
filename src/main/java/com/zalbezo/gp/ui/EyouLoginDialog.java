/*
 * Auto-login step. If isAutoLogin is false, it returns control through onSwitchLogin at once.
 * Otherwise it shows a non-cancelable "logging in" dialog with the saved account, and two seconds
 * later logs in with the saved account and password. The switch-account button cancels the pending
 * login and also calls onSwitchLogin. A failed login toasts the error and falls back to
 * onSwitchLogin, so every route to the manual login screen goes through that callback.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.zalbezo.gp.core.AccountService;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.PrefsUtil;

public class EyouLoginDialog {
    public interface EyouLoginCallback {
        void onSwitchLogin();
    }

    public EyouLoginDialog(final Activity activity, final OnLoginListener listener, GoogleApiClient client,
                           final EyouLoginCallback callback) {
        // The Boolean cast assumes the value was stored as a boolean, as
        // ZalbeZoUtil.setAutoLoginStauts is called with one in LoginDialog.
        if (!(Boolean) PrefsUtil.get(activity, "isAutoLogin", false)) {
            callback.onSwitchLogin();
            return;
        }
        // Saved credentials default to empty strings when absent.
        final String user = (String) PrefsUtil.get(activity, "account", "");
        final String pwd = (String) PrefsUtil.get(activity, "password", "");
        final Handler handler = new Handler(Looper.getMainLooper());
        final AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(false)
                .setMessage(activity.getString(MResource.getIdByName(activity, "string", "eyou_logging_in"), user))
                .setNegativeButton(MResource.getIdByName(activity, "string", "eyou_switch_account"), null).show();
        final Runnable login = new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                AccountService.getInstance().login(activity, user, pwd, new OnLoginListener() {
                    @Override
                    public void onSuccess(String sdkuid, String token) {
                        listener.onSuccess(sdkuid, token);
                    }

                    @Override
                    public void onFailure(String errorInfo) {
                        Toast.makeText(activity, errorInfo, Toast.LENGTH_SHORT).show();
                        callback.onSwitchLogin();
                    }
                });
            }
        };
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Removing the pending runnable keeps the delayed login from starting after the
                // user chose to switch accounts.
                handler.removeCallbacks(login);
                dialog.dismiss();
                callback.onSwitchLogin();
            }
        });
        // Posted to the main looper with a 2000 ms delay; tapping switch first cancels it through
        // removeCallbacks.
        handler.postDelayed(login, 2000);
    }
}
