/* Stand-in for HMS Core's com.huawei.hms.iap.IapApiException: a failed IAP call, carrying its Status (code as in OrderStatusCode). */
package com.huawei.hms.iap;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class IapApiException extends ApiException {
    public IapApiException(Status status) {
        super(status);
    }
}
