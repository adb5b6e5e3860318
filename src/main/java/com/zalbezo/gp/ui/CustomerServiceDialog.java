/*
 * Shows a dialog titled with the app name as soon as it is constructed. Its positive button opens
 * forumUrl in a viewer activity and then calls the callback; Cancel only closes the dialog and
 * never calls the callback.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalbezo.gp.listener.ActionCallback;
import com.zalbezo.gp.utils.MResource;

public class CustomerServiceDialog {
    public CustomerServiceDialog(final Activity activity, final String forumUrl, String appName, final ActionCallback callback) {
        new AlertDialog.Builder(activity).setTitle(appName)
                .setPositiveButton(MResource.getIdByName(activity, "string", "eyou_open"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback runs only after startActivity returns.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(forumUrl)));
                        callback.onAction();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
