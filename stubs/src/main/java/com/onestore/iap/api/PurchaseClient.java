// Stand-in for the ONE store IAP client: no ONE store here, so nothing is paid unless a test sets paid.
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PurchaseClient {
    public static boolean paid;
    private boolean connected;

    public interface PurchaseFlowListener {
        void onSuccess(PurchaseData data);

        void onError(String message);
    }

    public static class PurchaseData {
        private final String json;

        PurchaseData(String json) {
            this.json = json;
        }

        public String getOriginalJson() {
            return json;
        }

        public String getSignature() {
            return Integer.toHexString(json.hashCode());
        }
    }

    public PurchaseClient(Context context) {
    }

    public void connect() {
        connected = true;
    }

    public void launchPurchaseFlowAsync(Activity activity, int requestCode, String productId, String payload,
                                        PurchaseFlowListener listener) {
        if (!connected || !paid) {
            listener.onError(connected ? "User canceled" : "Not connected");
            return;
        }
        try {
            listener.onSuccess(new PurchaseData(new JSONObject().put("orderId", "ONE." + UUID.randomUUID())
                    .put("productId", productId).put("developerPayload", payload).toString()));
        } catch (JSONException e) {
            listener.onError(e.getMessage());
        }
    }

    public boolean handlePurchaseData(Intent data) {
        return false;
    }
}
