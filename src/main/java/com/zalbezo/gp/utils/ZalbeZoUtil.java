/*
 * Groups helpers for manifest meta-data, opening store pages, launching apps and SDK flags kept in
 * PrefsUtil. They sit behind a lazily created singleton, and clean drops it so the next
 * getInstance builds a new one.
 */
package com.zalbezo.gp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

public class ZalbeZoUtil {
    private static ZalbeZoUtil instance;

    public static synchronized ZalbeZoUtil getInstance() {
        if (instance == null) {
            instance = new ZalbeZoUtil();
        }
        return instance;
    }

    public static String getDatainfo(Context context, String key) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Returns null when the manifest has no meta-data, the key is absent or the package
            // lookup fails. Any other value, numbers included, comes back in its string form.
            return data == null || data.get(key) == null ? null : String.valueOf(data.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static void view(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void goGooglePlay(Context context, String pkg) {
        view(context, "https://play.google.com/store/apps/details?id=" + pkg);
    }

    public void goOnestore(Context context) {
        view(context, getDatainfo(context, "onestoreurl"));
    }

    public boolean isAppInstalled(Activity activity, String pkg) {
        // Launches the package and returns true when it has a launch intent; otherwise opens its
        // Play page and returns false.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch != null) {
            activity.startActivity(launch);
            return true;
        }
        goGooglePlay(activity, pkg);
        return false;
    }

    public void setAutoLoginStauts(Context context, boolean status) {
        PrefsUtil.put(context, "isAutoLogin", status);
    }

    public boolean isOpenMorePay(Context context) {
        // A missing key reads as 0, so more pay stays off until the stored value is exactly 1. The
        // value must have been written as a String.
        return "1".equals(PrefsUtil.get(context, "morepay", "0"));
    }

    public boolean isTWDCurrency(Context context) {
        return "TWD".equals(PrefsUtil.get(context, "currency", ""));
    }

    public void clean() {
        instance = null;
    }
}
