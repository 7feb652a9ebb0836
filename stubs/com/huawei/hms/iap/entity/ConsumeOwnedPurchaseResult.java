/* Stand-in for HMS Core's com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult: the answer to a consumed purchase. */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
