/*
 * Wraps an IabHelper for in-app purchases. The constructor starts setup and hands this instance to
 * the init listener only when setup succeeds. pay sets the user's flag and then launches the
 * purchase flow. It sends the purchase JSON and signature to the server through
 * AccountService.verifyPay, consumes the purchase only after the server accepts it, and reports
 * through finish to the listener set with setOnGooglePayListener. Hosts must forward
 * onActivityResult so the helper can complete the flow, and onDestroy disposes the helper.
 */
package com.zalbezo.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Purchase;
import com.zalbezo.gp.core.AccountService;
import com.zalbezo.gp.listener.OnGooglePayInitListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.gp.ui.PayDialog;
import com.zalbezo.gp.utils.PrefsUtil;
import com.zalbezo.gp.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Map;

public class GooglePay {
    private final IabHelper helper;
    private OnGooglePayListener onGooglePayListener;
    private PayDialog.PayDialogListener onPayDialogListener;

    /**
     * On setup failure the listener is never called, so the caller gets neither a GooglePay
     * instance nor an error.
     */
    public GooglePay(Context context, final OnGooglePayInitListener listener) {
        helper = new IabHelper(context);
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    listener.onInit(GooglePay.this);
                }
            }
        });
    }

    public void pay(final Activity activity, final String serverId, final String roleId, final String sdkuid,
                    final String product, final String amount, final String cpOrderId, String googleSku,
                    final String ctext) {
        // Sets a flag keyed by the sdkuid to "1" and records the lock time before launching;
        // finish resets the flag to "0" on every outcome.
        PrefsUtil.put(activity, sdkuid, "1");
        PrefsUtil.put(activity, "locktime", TimeUtil.getInstance().getCurrentTime());
        // 10001 is the request code the helper matches in handleActivityResult; cpOrderId is
        // passed as the flow's last argument.
        helper.launchPurchaseFlow(activity, googleSku, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
                if (!result.isSuccess()) {
                    finish(activity, sdkuid, null, result.getMessage());
                    return;
                }
                // The store name "google" goes with the original JSON and signature; the verifyPay
                // callbacks arrive on the main thread.
                AccountService.getInstance().verifyPay(activity, "google", purchase.getOriginalJson(),
                        purchase.getSignature(), serverId, roleId, sdkuid, product, amount, cpOrderId, ctext,
                        new OnGooglePayListener() {
                            @Override
                            public void onSuccess(String orderId) {
                                // The purchase is consumed only after server verification, so a
                                // purchase the server rejects is never consumed here.
                                helper.consume(purchase);
                                finish(activity, sdkuid, orderId, null);
                            }

                            @Override
                            public void onFailure(String errorInfo) {
                                finish(activity, sdkuid, null, errorInfo);
                            }
                        });
            }
        }, cpOrderId);
    }

    /**
     * The cpOrderId parameter receives the order id from verification, and a null errorInfo means
     * success. If no listener is set, only the flag reset happens.
     */
    private void finish(Context context, String sdkuid, String cpOrderId, String errorInfo) {
        PrefsUtil.put(context, sdkuid, "0");
        if (onGooglePayListener == null) {
            return;
        }
        if (errorInfo == null) {
            onGooglePayListener.onSuccess(cpOrderId);
        } else {
            onGooglePayListener.onFailure(errorInfo);
        }
    }

    public void setOnGooglePayListener(OnGooglePayListener onGooglePayListener) {
        this.onGooglePayListener = onGooglePayListener;
    }

    public void setOnPayDialogListener(PayDialog.PayDialogListener onPayDialogListener) {
        this.onPayDialogListener = onPayDialogListener;
    }

    public PayDialog.PayDialogListener getOnPayDialogListener() {
        return onPayDialogListener;
    }

    /**
     * Runs synchronously on the caller's thread; an empty map from the helper is reported as the
     * failure "no prices".
     */
    public void queryPrices(ArrayList<String> skus, OnQueryPricesListener listener) {
        Map<String, String> prices = helper.queryPrices(skus);
        if (prices.isEmpty()) {
            listener.onFailure("no prices");
        } else {
            listener.onSuccess(prices);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        helper.handleActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        helper.dispose();
    }
}
