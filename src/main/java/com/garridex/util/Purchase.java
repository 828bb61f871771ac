/*
 * Parses one purchase JSON string, keeping productId as the SKU and developerPayload. Malformed
 * JSON throws JSONException, while a missing key gives an empty string through optString.
 */
package com.garridex.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String sku;
    private final String developerPayload;

    public Purchase(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        sku = object.optString("productId");
        developerPayload = object.optString("developerPayload");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
