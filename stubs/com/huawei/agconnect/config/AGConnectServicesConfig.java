/*
 * Stand-in for AppGallery Connect's com.huawei.agconnect.config.AGConnectServicesConfig: the app's
 * AGConnect configuration (agconnect-services.json). overlayWith reads the given stream at once and
 * keeps the parsed JSON, later overlays replacing it; getString reads a value from it by path. fromContext also hands the context to
 * ActivityMgr and ResourceLoaderUtil, as HMS's initialisation does.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import com.huawei.hms.support.common.ActivityMgr;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class AGConnectServicesConfig {
    private static final String TAG = "AGConnectServicesConfig";
    private static AGConnectServicesConfig instance;

    private JSONObject config = new JSONObject();

    private AGConnectServicesConfig() {
    }

    public static synchronized AGConnectServicesConfig fromContext(Context context) {
        if (instance == null) {
            instance = new AGConnectServicesConfig();
        }
        if (context != null) {
            ActivityMgr.INST.init(context);
            Context app = context.getApplicationContext();
            ResourceLoaderUtil.setmContext(app != null ? app : context);
        }
        return instance;
    }

    public void overlayWith(LazyInputStream input) {
        if (input == null) {
            return;
        }
        InputStream in = input.open();
        if (in == null) {
            HMSLog.w(TAG, "no config stream");
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONObject parsed = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            synchronized (this) {
                config = parsed;
            }
        } catch (IOException e) {
            HMSLog.e(TAG, "config not read: " + e);
        } catch (JSONException e) {
            HMSLog.e(TAG, "config not read: " + e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // already read
            }
        }
    }

    /** The value at a "/"-separated path (e.g. "client/app_id"), or null when there is none. */
    public synchronized String getString(String path) {
        JSONObject node = config;
        String[] names = path.split("/");
        for (int i = 0; i < names.length - 1 && node != null; i++) {
            node = node.optJSONObject(names[i]);
        }
        if (node == null || !node.has(names[names.length - 1])) {
            return null;
        }
        return node.optString(names[names.length - 1]);
    }
}
