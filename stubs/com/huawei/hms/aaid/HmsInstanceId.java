/*
 * Stand-in for HMS Core's com.huawei.hms.aaid.HmsInstanceId (Push Kit): the app's push token.
 * The process holds at most one token: getToken issues one when none is held and returns the held
 * one after; deleteToken drops it. A token is the setting push.tokenPrefix (stubs/standin.properties)
 * followed by the number of tokens issued so far; without the setting no token is issued and
 * getToken answers "", as Push Kit does when the token comes later.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

import standin.StandInSettings;

public class HmsInstanceId {
    /** Push Kit's "arguments invalid" error code. */
    private static final int ERROR_ARGUMENTS_INVALID = 907135000;

    private static HmsInstanceId instance;

    private int issued;
    private String token;

    private HmsInstanceId() {
    }

    public static synchronized HmsInstanceId getInstance(Context context) {
        if (instance == null) {
            instance = new HmsInstanceId();
        }
        return instance;
    }

    /**
     * Fails with ERROR_ARGUMENTS_INVALID when appId is empty or scope is not "HCM".
     */
    public synchronized String getToken(String appId, String scope) throws ApiException {
        checkArguments(appId, scope);
        if (token == null) {
            String prefix = StandInSettings.get("push.tokenPrefix");
            if (prefix == null) {
                return "";
            }
            issued++;
            token = prefix + issued;
        }
        return token;
    }

    public synchronized void deleteToken(String appId, String scope) throws ApiException {
        checkArguments(appId, scope);
        token = null;
    }

    private static void checkArguments(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId) || !"HCM".equals(scope)) {
            throw new ApiException(new Status(ERROR_ARGUMENTS_INVALID, "arguments invalid"));
        }
    }
}
