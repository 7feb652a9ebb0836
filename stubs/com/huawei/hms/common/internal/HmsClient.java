/*
 * Stand-in for HMS Core's com.huawei.hms.common.internal.HmsClient: the base of a kit's client
 * (such as GameHmsClient); it adds nothing to BaseHmsClient here.
 */
package com.huawei.hms.common.internal;

import android.content.Context;

public class HmsClient extends BaseHmsClient {
    public HmsClient(Context context, ClientSettings clientSettings,
            OnConnectionFailedListener connectionFailedListener, ConnectionCallbacks connectionCallbacks) {
        super(context, clientSettings);
    }
}
