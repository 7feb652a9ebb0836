/* Stand-in for HMS Core's com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper: builds HuaweiIdAuthParams from a base. */
package com.huawei.hms.support.hwid.request;

import java.util.LinkedHashSet;
import java.util.Set;

public class HuaweiIdAuthParamsHelper {
    private final Set<String> requested;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        requested = new LinkedHashSet<>(params.getRequested());
    }

    public HuaweiIdAuthParamsHelper setIdToken() {
        requested.add("idToken");
        return this;
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        requested.add("accessToken");
        return this;
    }

    public HuaweiIdAuthParamsHelper setProfile() {
        requested.add("profile");
        return this;
    }

    public HuaweiIdAuthParamsHelper setAuthorizationCode() {
        requested.add("authorizationCode");
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(requested);
    }
}
