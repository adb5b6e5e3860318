/*
 * Outcome of AccountService.aliPay; success is called after the returned url opens.
 */
package com.zalbezo.gp.listener;

public interface OnAliPayListener {
    void onSuccess();

    void onFailure(String errorInfo);
}
