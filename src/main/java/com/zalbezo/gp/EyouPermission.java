/*
 * Decides once per process whether to show a runtime-permission dialog or to report success at
 * once. init refreshes the static Activity and listener on every call but builds the instance only
 * the first time. Because the constructor is what runs showPermissionDialog, later init calls
 * never show the dialog again.
 */
package com.zalbezo.gp;

import android.app.Activity;
import android.os.Build;

import com.zalbezo.gp.core.AccountService;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.ui.PermissionDialog;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.PrefsUtil;

public class EyouPermission {
    private static Activity mActivity;
    private static OnPermissionListener onPermissionListener;
    private static EyouPermission instance = null;

    /**
     * Permissions handed to the dialog when no listener is supplied.
     */
    private static String mPermissions[] = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.CAMERA,
    };
    private PermissionDialog permissionDialog;

    public static EyouPermission init(Activity mContext, OnPermissionListener onListener) {
        mActivity = mContext;
        onPermissionListener = onListener;
        if (instance == null) {
            // The double-checked creation locks on AccountService.class rather than on this class.
            synchronized (AccountService.class) {
                if (instance == null) {
                    instance = new EyouPermission();
                }
            }
        }
        return instance;
    }

    public EyouPermission() {
        showPermissionDialog();
    }

    public void showPermissionDialog() {
        int targetSdkVersion = mActivity.getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT >= 23 && targetSdkVersion >= 23) {
            // The "PermissionFail" preference, true when unset, decides whether a dialog may be
            // needed; when it is false the listener gets onSuccess directly.
            Boolean permissionFail = (Boolean) PrefsUtil.get(mActivity, "PermissionFail", true);
            if (permissionFail) {
                String channel;
                // A missing "eyouchannel" value counts as "egoogle"; the channels "other" and
                // "huanp" get neither a dialog nor an onSuccess call.
                if (ZalbeZoUtil.getDatainfo(mActivity, "eyouchannel") == null) {
                    channel = "egoogle";
                } else {
                    channel = ZalbeZoUtil.getDatainfo(mActivity, "eyouchannel");
                }
                if (!channel.equals("other") && !channel.equals("huanp")) {
                    if (onPermissionListener != null) {
                        // With a listener the dialog reports to it; without one it receives the
                        // static permission list instead.
                        permissionDialog = new PermissionDialog(mActivity, onPermissionListener);
                    } else {
                        permissionDialog = new PermissionDialog(mActivity, mPermissions);
                    }
                }

            } else {
                if (onPermissionListener != null)
                    onPermissionListener.onSuccess();
            }
        } else {
            // Below API 23, or when the app targets below 23, permissions are granted at install,
            // so success is reported at once.
            if (onPermissionListener != null)
                onPermissionListener.onSuccess();
        }
    }

}
