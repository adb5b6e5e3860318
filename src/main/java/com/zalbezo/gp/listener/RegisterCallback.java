/*
 * Registration outcome; success carries only the new sdkuid.
 */
package com.zalbezo.gp.listener;

public interface RegisterCallback {
    void onSuccess(String sdkuid);

    void onFailure(String errorInfo);
}
