/*
 * Loads the SDK settings once through ZalbeZoUtil.getDatainfo and keeps them in a process-wide
 * singleton; AccountService and the gift screens read serverUrl and appId from it.
 */
package com.zalbezo.gp.core;

import android.content.Context;

import com.zalbezo.gp.GooglePay;
import com.zalbezo.gp.listener.OnGooglePayInitListener;
import com.zalbezo.gp.utils.ZalbeZoUtil;

public class AppConfig {
    private static AppConfig instance;
    private final Context context;
    public String appId, appKey, storeType, glinkClientId, glinkClientSecret, glinkCafeId, serverUrl;

    private AppConfig(Context context) {
        // Holding the application context keeps the static instance from retaining an activity.
        this.context = context.getApplicationContext();
        appId = ZalbeZoUtil.getDatainfo(context, "eyouappid");
        appKey = ZalbeZoUtil.getDatainfo(context, "eyouappkey");
        storeType = ZalbeZoUtil.getDatainfo(context, "eyoustore");
        // storeType falls back to "google" when getDatainfo returns null.
        if (storeType == null) storeType = "google";
        glinkClientId = ZalbeZoUtil.getDatainfo(context, "glinkclientid");
        glinkClientSecret = ZalbeZoUtil.getDatainfo(context, "glinkclientsecret");
        glinkCafeId = ZalbeZoUtil.getDatainfo(context, "glinkcafeid");
        serverUrl = ZalbeZoUtil.getDatainfo(context, "eyouserver");
    }

    /**
     * The first caller's context decides every value; contexts passed on later calls are ignored.
     */
    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    /**
     * The new GooglePay reaches the caller only through listener.onInit, after setup succeeds.
     */
    public void initGooglePay(OnGooglePayInitListener listener) {
        new GooglePay(context, listener);
    }
}
