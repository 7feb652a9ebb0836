/* Stand-in for AppGallery Connect's com.huawei.agconnect.config.LazyInputStream: supplies a config stream when it is read. */
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.InputStream;

public abstract class LazyInputStream {
    private final Context context;

    public LazyInputStream(Context context) {
        this.context = context;
    }

    /** Opens the stream; null when it can't be opened. */
    public abstract InputStream get(Context context);

    /** The stream of get(context), for AGConnectServicesConfig. */
    final InputStream open() {
        return get(context);
    }
}
