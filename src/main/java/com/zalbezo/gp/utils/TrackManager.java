/*
 * Forwards game events to a Facebook AppEventsLogger. init must run before getInstance, which
 * returns null until then, and each init replaces the instance and its logger. Level and time
 * events share one builder that packs the role fields into a Bundle under fixed keys.
 */
package com.zalbezo.gp.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class TrackManager {
    private static TrackManager instance;
    private AppEventsLogger logger;

    public static void init(Activity activity) {
        instance = new TrackManager();
        instance.logger = AppEventsLogger.newLogger(activity);
    }

    public static TrackManager getInstance() {
        return instance;
    }

    private void trackRole(String event, String level, String serverId, String roleName, String roleId, String sdkuid) {
        Bundle params = new Bundle();
        params.putString("level", level);
        params.putString("serverId", serverId);
        params.putString("roleName", roleName);
        params.putString("roleId", roleId);
        params.putString("sdkuid", sdkuid);
        logger.logEvent(event, params);
    }

    public void trackLevel(Context context, String level, String serverId, String roleName, String roleId, String sdkuid) {
        trackRole("level", level, serverId, roleName, roleId, sdkuid);
    }

    public void trackTime(Context context, String level, String serverId, String roleName, String roleId, String sdkuid) {
        // Its level argument is also stored under the level key; only the event name tells the two
        // events apart.
        trackRole("time", level, serverId, roleName, roleId, sdkuid);
    }

    public void trackPushClick(Context context) {
        logger.logEvent("push_click", new Bundle());
    }

    public void trackPurchase(Context context, String amount) {
        // amount must be a decimal string such as 4.99, or BigDecimal throws. The currency is TWD
        // only when the stored preference says so, and USD otherwise.
        logger.logPurchase(new BigDecimal(amount),
                Currency.getInstance(ZalbeZoUtil.getInstance().isTWDCurrency(context) ? "TWD" : "USD"));
    }
}
