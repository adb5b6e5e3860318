/*
 * Single no-argument callback; CustomerServiceDialog calls it after opening the forum link.
 */
package com.zalbezo.gp.listener;

public interface ActionCallback {
    void onAction();
}
