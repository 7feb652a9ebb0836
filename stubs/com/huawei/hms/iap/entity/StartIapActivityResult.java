/* Stand-in for HMS Core's com.huawei.hms.iap.entity.StartIapActivityResult: starts the IAP screen that startIapActivity chose. */
package com.huawei.hms.iap.entity;

import android.content.Context;
import android.content.Intent;

public class StartIapActivityResult {
    private final Intent intent;

    public StartIapActivityResult(Intent intent) {
        this.intent = intent;
    }

    public void startActivity(Context context) {
        context.startActivity(intent);
    }
}
