/*
 * Receives a GooglePay instance only after billing setup succeeds.
 */
package com.zalbezo.gp.listener;

import com.zalbezo.gp.GooglePay;

public interface OnGooglePayInitListener {
    void onInit(GooglePay googlePay);
}
