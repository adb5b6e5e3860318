// Stand-in for the Play billing sample's IabHelper: no Play store here, so nothing is paid unless a test sets paid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class IabHelper {
    public static boolean paid;
    public static final Map<String, String> prices = new HashMap<String, String>();
    public static final Set<String> owned = new HashSet<String>();
    private boolean disposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) {
        if (disposed || !paid || owned.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(1, disposed ? "Disposed" : paid ? "Item already owned" : "User canceled"), null);
            return;
        }
        try {
            String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("productId", sku)
                    .put("developerPayload", payload).put("purchaseToken", UUID.randomUUID().toString()).toString();
            owned.add(sku);
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku, json));
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(6, e.getMessage()), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public Map<String, String> queryPrices(List<String> skus) {
        Map<String, String> found = new HashMap<String, String>();
        for (String sku : skus) {
            if (prices.containsKey(sku)) found.put(sku, prices.get(sku));
        }
        return found;
    }

    public void consume(Purchase purchase) {
        owned.remove(purchase.getSku());
    }

    public void dispose() {
        disposed = true;
    }
}
