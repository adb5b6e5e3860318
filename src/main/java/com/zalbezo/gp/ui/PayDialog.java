/*
 * Offers one purchase as a dialog titled with the product and showing the amount, then routes the
 * player's choice. The positive button pays through the given GooglePay and the neutral button
 * goes through AccountService's Alipay flow. Cancel notifies the GooglePay's dialog listener when
 * one is set. The dialog is shown as soon as the constructor runs.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalbezo.gp.GooglePay;
import com.zalbezo.gp.core.AccountService;
import com.zalbezo.gp.listener.OnAliPayListener;
import com.zalbezo.gp.utils.MResource;

public class PayDialog {
    public interface PayDialogListener {
        void onClose();
    }

    /**
     * Read when the Alipay button is pressed, not when the dialog is built, so setOnAliPayListener
     * still takes effect if it is called after construction. If it is never set, null is passed
     * on.
     */
    private OnAliPayListener onAliPayListener;

    public PayDialog(final Activity activity, final String serverId, final String roleid, final String sdkuid,
                     final String product, final String amount, final String cpOrderId, final String googleSku,
                     final String ctext, final GooglePay googlePay) {
        new AlertDialog.Builder(activity).setTitle(product).setMessage(amount)
                .setPositiveButton(MResource.getIdByName(activity, "string", "eyou_google_play"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this path uses googleSku; the Alipay path below gets the same order
                        // fields without it.
                        googlePay.pay(activity, serverId, roleid, sdkuid, product, amount, cpOrderId, googleSku, ctext);
                    }
                })
                .setNeutralButton(MResource.getIdByName(activity, "string", "eyou_alipay"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountService.getInstance().aliPay(activity, serverId, roleid, sdkuid, product, amount,
                                cpOrderId, ctext, onAliPayListener);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (googlePay.getOnPayDialogListener() != null) {
                            googlePay.getOnPayDialogListener().onClose();
                        }
                    }
                }).show();
    }

    public void setOnAliPayListener(OnAliPayListener onAliPayListener) {
        this.onAliPayListener = onAliPayListener;
    }
}
