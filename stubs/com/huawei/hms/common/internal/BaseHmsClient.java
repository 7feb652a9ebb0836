/*
 * Stand-in for HMS Core's com.huawei.hms.common.internal.BaseHmsClient: a kit's connection to HMS
 * Core. The stand-in HMS Core is always present, so connect() succeeds at once and tells the
 * connection callbacks; the connection-failed listener is never told.
 */
package com.huawei.hms.common.internal;

import android.content.Context;

public abstract class BaseHmsClient {
    /** Told when the client has connected to HMS Core. */
    public interface ConnectionCallbacks {
        void onConnected();
    }

    /** Told when the client could not connect to HMS Core, with the error code. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(int errorCode);
    }

    private final Context mContext;
    private final ClientSettings mClientSettings;
    private final ConnectionCallbacks mConnectionCallbacks;
    private boolean mConnected;

    public BaseHmsClient(Context context, ClientSettings clientSettings,
            OnConnectionFailedListener connectionFailedListener, ConnectionCallbacks connectionCallbacks) {
        mContext = context;
        mClientSettings = clientSettings;
        mConnectionCallbacks = connectionCallbacks;
    }

    public Context getContext() {
        return mContext;
    }

    public ClientSettings getClientSettings() {
        return mClientSettings;
    }

    public synchronized boolean isConnected() {
        return mConnected;
    }

    public void connect() {
        synchronized (this) {
            if (mConnected) {
                return;
            }
            mConnected = true;
        }
        if (mConnectionCallbacks != null) {
            mConnectionCallbacks.onConnected();
        }
    }
}
