/*
 * Short-lived service: when started with an intent, it asks the server for messages using the
 * roleId, serverId and sdkuid extras, then stops itself at once.
 */
package com.zalbezo.gp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalbezo.gp.core.AccountService;

public class EYOUService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            AccountService.getInstance().checkMessage(this, intent.getStringExtra("roleId"),
                    intent.getStringExtra("serverId"), intent.getStringExtra("sdkuid"));
        }
        // stopSelf runs right after checkMessage starts its background request. That request's
        // answer posts to the main-looper handler on its own. START_NOT_STICKY keeps the system
        // from restarting the service after it is killed.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
