// Stand-in for the Facebook SDK's AppEventsLogger.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    public static void activateApp(Context context) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Events and purchases only go to the log; nothing is sent.
     */
    public void logEvent(String name, Bundle params) {
        Log.i("AppEventsLogger", name + " " + params);
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        Log.i("AppEventsLogger", "purchase " + amount + " " + currency.getCurrencyCode());
    }
}
