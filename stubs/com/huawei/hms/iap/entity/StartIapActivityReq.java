/* Stand-in for HMS Core's com.huawei.hms.iap.entity.StartIapActivityReq: which IAP screen to open (here: a subscription's edit screen). */
package com.huawei.hms.iap.entity;

public class StartIapActivityReq {
    public static final int TYPE_SUBSCRIBE_EDIT_ACTIVITY = 3;

    private String subscribeProductId;

    /** The stand-in opens only the subscription's edit screen, so the type is not kept. */
    public void setType(int type) {
    }

    public String getSubscribeProductId() {
        return subscribeProductId;
    }

    public void setSubscribeProductId(String subscribeProductId) {
        this.subscribeProductId = subscribeProductId;
    }
}
