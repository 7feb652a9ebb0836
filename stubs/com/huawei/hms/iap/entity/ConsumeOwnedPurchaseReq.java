/* Stand-in for HMS Core's com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq: names the purchase to consume by its token. */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseReq {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
