/*
 * Hooks the application proxy lifecycle so that, once the base context is attached, the AppGallery
 * Connect configuration is overlaid with the agconnect-services.json asset. The create,
 * configuration-change and terminate callbacks do nothing.
 */
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;

import java.io.IOException;
import java.io.InputStream;

public class HuaWeiApplication implements IApplicationListener {
    @Override
    public void onProxyCreate(Application application) {

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        // The overlay is registered at attach time. The stream supplier opens the asset only when
        // asked, and it returns null if opening throws an IOException.
        AGConnectServicesConfig.fromContext(base).overlayWith(
                new LazyInputStream(base) {
                    @Override
                    public InputStream get(Context context) {
                        try {
                            return context.getAssets().open("agconnect-services.json");
                        } catch (IOException ex) {
                        }
                        return null;
                    }
                });
    }

    @Override
    public void onProxyConfigurationChanged(Configuration config) {

    }

    @Override
    public void onProxyTerminate() {

    }
}
