// Stand-in for the Play billing sample's Purchase: the store's purchase JSON and its signature.
package com.android.vending.billing;

public class Purchase {
    private final String sku;
    private final String json;

    public Purchase(String sku, String json) {
        this.sku = sku;
        this.json = json;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return json;
    }

    /**
     * A hash of the JSON, not a signature made by a store.
     */
    public String getSignature() {
        return Integer.toHexString(json.hashCode());
    }
}
