/*
 * Shows a titled list of login ways and passes the tapped row to a new LoginDialog built from the
 * same activity, listener and API client. Row 0 starts Facebook login and row 1 starts Google
 * login, both with auto login on. Any other row only constructs the LoginDialog and makes no
 * third-party call.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.common.api.GoogleApiClient;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.utils.MResource;

public class LoginSelectDialog {
    public LoginSelectDialog(final Activity activity, final OnLoginListener listener, final GoogleApiClient client) {
        new AlertDialog.Builder(activity)
                .setTitle(MResource.getIdByName(activity, "string", "eyou_login_title"))
                .setItems(MResource.getIdByName(activity, "array", "eyou_login_ways"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginDialog loginDialog = new LoginDialog(activity, listener, client);
                        // setAutoLogin runs before each login call so the flag is already set when
                        // that login starts.
                        if (which == 0) {
                            loginDialog.setAutoLogin(true);
                            loginDialog.facebookLogin();
                        } else if (which == 1) {
                            loginDialog.setAutoLogin(true);
                            loginDialog.googleLogin();
                        }
                    }
                }).show();
    }
}
