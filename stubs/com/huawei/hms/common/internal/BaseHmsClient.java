/*
 * Stand-in for HMS Core's com.huawei.hms.common.internal.BaseHmsClient: a kit's connection to HMS
 * Core, holding the context and client settings. The stand-in HMS Core is always present, so the
 * connection listeners a kit client's constructor takes are never told anything.
 */
package com.huawei.hms.common.internal;

import android.content.Context;

public abstract class BaseHmsClient {
    /** Told when the client has connected to HMS Core (never, here). */
    public interface ConnectionCallbacks {
    }

    /** Told when the client could not connect to HMS Core (never, here). */
    public interface OnConnectionFailedListener {
    }

    private final Context mContext;
    private final ClientSettings mClientSettings;

    public BaseHmsClient(Context context, ClientSettings clientSettings) {
        mContext = context;
        mClientSettings = clientSettings;
    }

    public Context getContext() {
        return mContext;
    }

    public ClientSettings getClientSettings() {
        return mClientSettings;
    }
}
