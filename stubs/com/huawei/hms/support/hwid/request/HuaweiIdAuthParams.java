/*
 * Stand-in for HMS Core's com.huawei.hms.support.hwid.request.HuaweiIdAuthParams: what a sign-in
 * asks for (the names of the requested parts: "idToken", "accessToken", "profile",
 * "authorizationCode"). DEFAULT_AUTH_REQUEST_PARAM asks for the account's id and profile.
 */
package com.huawei.hms.support.hwid.request;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams(
            Collections.singleton("profile"));

    private final Set<String> requested;

    HuaweiIdAuthParams(Set<String> requested) {
        this.requested = Collections.unmodifiableSet(new LinkedHashSet<>(requested));
    }

    /** The requested parts, as named above. */
    public Set<String> getRequested() {
        return requested;
    }
}
