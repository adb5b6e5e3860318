/*
 * Purchase path through PurchaseClient. The constructor connects the client, and pay sets the
 * user's flag, then launches the flow with request code 10002. Returned purchase data goes to
 * AccountService.verifyPay under the store name "onestore". Every outcome ends in the local done
 * listener, which clears the flag and shows a toast, so no caller listener is informed. Hosts must
 * forward onActivityResult so the client receives the purchase data.
 */
package com.zalbezo.gp.onestore;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.onestore.iap.api.PurchaseClient;
import com.zalbezo.gp.core.AccountService;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.PrefsUtil;
import com.zalbezo.gp.utils.TimeUtil;

public class OnestorePay {
    private final PurchaseClient client;

    public OnestorePay(Activity activity) {
        client = new PurchaseClient(activity);
        client.connect();
    }

    public void pay(final Activity activity, final String serverId, final String roleId, final String sdkuid,
                    final String product, final String amount, final String cpOrderId, String googleSku,
                    final String ctext) {
        // Same flag and locktime writes as in GooglePay.pay; done resets the flag to "0" on
        // success, on server rejection and on a flow error alike.
        PrefsUtil.put(activity, sdkuid, "1");
        PrefsUtil.put(activity, "locktime", TimeUtil.getInstance().getCurrentTime());
        final OnGooglePayListener done = new OnGooglePayListener() {
            @Override
            public void onSuccess(String orderId) {
                PrefsUtil.put(activity, sdkuid, "0");
                // The message is the eyou_pay_success string resource, looked up by name.
                Toast.makeText(activity, MResource.getIdByName(activity, "string", "eyou_pay_success"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String errorInfo) {
                PrefsUtil.put(activity, sdkuid, "0");
                Toast.makeText(activity, errorInfo, Toast.LENGTH_SHORT).show();
            }
        };
        // cpOrderId is passed to the flow together with the sku. A flow error goes straight to
        // done.onFailure and never reaches the server.
        client.launchPurchaseFlowAsync(activity, 10002, googleSku, cpOrderId, new PurchaseClient.PurchaseFlowListener() {
            @Override
            public void onSuccess(PurchaseClient.PurchaseData data) {
                AccountService.getInstance().verifyPay(activity, "onestore", data.getOriginalJson(), data.getSignature(),
                        serverId, roleId, sdkuid, product, amount, cpOrderId, ctext, done);
            }

            @Override
            public void onError(String message) {
                done.onFailure(message);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 10002 are passed to the client; all others are ignored
        // here.
        if (requestCode == 10002) {
            client.handlePurchaseData(data);
        }
    }
}
