/* Stand-in for HMS Core's com.huawei.hms.iap.util.IapClientHelper: reads the return code from an IAP screen's result Intent. */
package com.huawei.hms.iap.util;

import android.content.Intent;

import com.huawei.hms.iap.StandInIapActivity;
import com.huawei.hms.iap.entity.OrderStatusCode;

public class IapClientHelper {
    private IapClientHelper() {
    }

    /** The result's return code; ORDER_STATE_FAILED (-1) when there is no result or no code in it. */
    public static int parseRespCodeFromIntent(Intent data) {
        if (data == null) {
            return OrderStatusCode.ORDER_STATE_FAILED;
        }
        return data.getIntExtra(StandInIapActivity.EXTRA_RETURN_CODE, OrderStatusCode.ORDER_STATE_FAILED);
    }
}
