/*
 * Four fields from the sdkInfo response, each empty when absent.
 */
package com.zalbezo.gp.listener;

public interface SdkInfoListener {
    void onSuccess(String forumUrl, String orientation, String appName, String appUrl);

    void onFailure(String errorInfo);
}
