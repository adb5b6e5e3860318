// Stand-in for the ONE store IAP client: no ONE store here, so a purchase is unpaid unless a test sets paid.
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.UUID;

public class PurchaseClient {
    public static boolean paid;
    private boolean connected;
    private String pendingPayload;
    private PurchaseFlowListener pendingListener;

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
            // A hex hash of the JSON, not a signature from ONE store.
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
        if (!connected) {
            listener.onError("Not connected");
            return;
        }
        pendingPayload = payload;
        pendingListener = listener;
        activity.startActivityForResult(new Intent("com.onestore.iap.PURCHASE").putExtra("productId", productId), requestCode);
    }

    public boolean handlePurchaseData(Intent data) {
        PurchaseFlowListener listener = pendingListener;
        if (listener == null) return false;
        pendingListener = null;
        // The intent is ignored and the static paid flag decides, where ONE store reads the result
        // from it.
        if (!paid) {
            listener.onError("User canceled");
            return true;
        }
        listener.onSuccess(new PurchaseData("{\"orderId\":" + JSONObject.quote("ONE." + UUID.randomUUID())
                + ",\"developerPayload\":" + JSONObject.quote(pendingPayload) + "}"));
        return true;
    }
}
