/*
 * Shows a notice that can only be closed with OK. It then either reports success to a listener or
 * asks Android for the given permissions through PermissionGen. Either constructor shows the
 * dialog at once, with exactly one of listener and permissions non-null.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.PrefsUtil;

import kr.co.namee.permissiongen.PermissionGen;

public class PermissionDialog {
    public PermissionDialog(Activity activity, OnPermissionListener listener) {
        show(activity, listener, null);
    }

    public PermissionDialog(Activity activity, String[] permissions) {
        show(activity, null, permissions);
    }

    private void show(final Activity activity, final OnPermissionListener listener, final String[] permissions) {
        new AlertDialog.Builder(activity)
                .setMessage(MResource.getIdByName(activity, "string", "eyou_permission_message"))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored as a Boolean, so it must be read back with a Boolean default.
                        PrefsUtil.put(activity, "PermissionFail", false);
                        if (listener != null) {
                            listener.onSuccess();
                        } else {
                            // Request code 100 must match the code on the activity's
                            // @PermissionSuccess method, or the grant will not reach it.
                            PermissionGen.needPermission(activity, 100, permissions);
                        }
                    }
                }).show();
    }
}
