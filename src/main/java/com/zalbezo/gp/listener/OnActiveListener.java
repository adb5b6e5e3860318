/*
 * Outcome of AccountService.activate; a failure carries the server message.
 */
package com.zalbezo.gp.listener;

public interface OnActiveListener {
    void onSuccess();

    void onFailure(String errorInfo);
}
