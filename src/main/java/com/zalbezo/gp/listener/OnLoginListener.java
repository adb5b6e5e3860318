/*
 * Login outcome: sdkuid and token on success, error text on failure.
 */
package com.zalbezo.gp.listener;

public interface OnLoginListener {
    void onSuccess(String sdkuid, String token);

    void onFailure(String errorInfo);
}
