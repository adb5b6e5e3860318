// Stand-in for the Play billing sample's IabHelper: no Play store here, so a purchase is unpaid unless a test sets paid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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
    private String pendingSku, pendingPayload;
    private int pendingCode;
    private OnIabPurchaseFinishedListener pendingListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Reports success at once without binding any service, unlike the sample, which connects
        // to Play billing first.
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) {
        pendingSku = sku;
        pendingCode = requestCode;
        pendingListener = listener;
        pendingPayload = payload;
        activity.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener listener = pendingListener;
        if (listener == null || requestCode != pendingCode) return false;
        pendingListener = null;
        // The outcome comes only from paid and owned; resultCode and data are ignored, unlike the
        // sample, which reads the returned intent.
        if (!paid || owned.contains(pendingSku)) {
            listener.onIabPurchaseFinished(new IabResult(1, paid ? "Item already owned" : "User canceled"), null);
            return true;
        }
        owned.add(pendingSku);
        listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(pendingSku, "{\"orderId\":"
                + JSONObject.quote("GPA." + UUID.randomUUID()) + ",\"developerPayload\":" + JSONObject.quote(pendingPayload) + "}"));
        return true;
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
        pendingListener = null;
    }
}
