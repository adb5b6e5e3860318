/*
 * Builds serverUrl + "gift" with the campid, itemid, userid and device query parameters and opens
 * it with an ACTION_VIEW intent, leaving the choice of app to the system.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalbezo.gp.core.AppConfig;

public class GiftLauncher {
    public static void launch(Activity activity, String campid, String itemid, String userid, String device) {
        Uri uri = Uri.parse(AppConfig.getInstance(activity).serverUrl + "gift").buildUpon()
                .appendQueryParameter("campid", campid).appendQueryParameter("itemid", itemid)
                .appendQueryParameter("userid", userid).appendQueryParameter("device", device).build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
