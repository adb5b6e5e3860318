/*
 * Purchase outcome; onSuccess receives the order id that was sent to verifyPay.
 */
package com.zalbezo.gp.listener;

public interface OnGooglePayListener {
    void onSuccess(String cpOrderId);

    void onFailure(String errorInfo);
}
