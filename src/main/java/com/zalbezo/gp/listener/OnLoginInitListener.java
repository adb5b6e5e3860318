/*
 * Outcome of initLogin; neither callback carries any data.
 */
package com.zalbezo.gp.listener;

public interface OnLoginInitListener {
    void onSuccess();

    void onFailure();
}
