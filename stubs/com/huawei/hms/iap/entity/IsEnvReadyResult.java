/* Stand-in for HMS Core's com.huawei.hms.iap.entity.IsEnvReadyResult: the answer of a ready IAP environment. */
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
