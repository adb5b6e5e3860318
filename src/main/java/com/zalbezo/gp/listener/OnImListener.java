/*
 * Outcome of the im request; a failure carries no message.
 */
package com.zalbezo.gp.listener;

public interface OnImListener {
    void onSuccess();

    void onFailure();
}
