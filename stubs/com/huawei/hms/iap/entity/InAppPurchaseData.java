/*
 * Stand-in for HMS Core's com.huawei.hms.iap.entity.InAppPurchaseData: the fields of a purchase's
 * JSON (as the payment screen and obtainOwnedPurchases give it). A missing purchaseState or
 * purchaseType reads as -1.
 */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String jsonString) throws JSONException {
        json = new JSONObject(jsonString);
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", -1);
    }

    public String getProductId() {
        return json.optString("productId", null);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", null);
    }

    public int getPurchaseType() {
        return json.optInt("purchaseType", -1);
    }
}
