/*
 * Starts EYOUService with extra, serverId, roleId and sdkuid extras; EYOUService reads only the
 * last three.
 */
package com.zalbezo.gp.service;

import android.content.Context;
import android.content.Intent;

public class ServiceLauncher {
    private final Context context;

    public ServiceLauncher(Context context) {
        this.context = context;
    }

    public void start(String extra, String serverId, String roleId, String sdkuid) {
        context.startService(new Intent(context, EYOUService.class).putExtra("extra", extra)
                .putExtra("serverId", serverId).putExtra("roleId", roleId).putExtra("sdkuid", sdkuid));
    }

    public static void launch(Context context, String fightvalue, String extra, String serverId, String sdkUid) {
        // launch passes its fightvalue argument in start's roleId position.
        new ServiceLauncher(context).start(extra, serverId, fightvalue, sdkUid);
    }
}
