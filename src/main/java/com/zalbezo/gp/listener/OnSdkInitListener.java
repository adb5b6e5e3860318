/*
 * Receives the init response data serialized as a JSON string.
 */
package com.zalbezo.gp.listener;

public interface OnSdkInitListener {
    void onSuccess(String result);
}
