/*
 * SKU-to-price map, or a failure when the map is empty.
 */
package com.zalbezo.gp.listener;

import java.util.Map;

public interface OnQueryPricesListener {
    void onSuccess(Map<String, String> prices);

    void onFailure(String errorInfo);
}
