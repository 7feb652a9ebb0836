/*
 * Stand-in for HMS Core's com.huawei.hms.support.hwid.result.AuthHuaweiId: a signed-in HUAWEI ID
 * account. getSignInHuaweiId() (stand-in only) gives the matching SignInHuaweiId for the
 * game-service clients.
 */
package com.huawei.hms.support.hwid.result;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public class AuthHuaweiId {
    private final String openId;
    private final String displayName;
    private final String accessToken;
    private final String photoUrl;

    public AuthHuaweiId(String openId, String displayName, String accessToken, String photoUrl) {
        this.openId = openId;
        this.displayName = displayName;
        this.accessToken = accessToken;
        this.photoUrl = photoUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The access token, or null when the sign-in did not ask for one. */
    public String getAccessToken() {
        return accessToken;
    }

    public SignInHuaweiId getSignInHuaweiId() {
        return new SignInHuaweiId(openId, displayName, accessToken,
                TextUtils.isEmpty(photoUrl) ? null : Uri.parse(photoUrl));
    }

    @Override
    public String toString() {
        return "AuthHuaweiId{openId=" + openId + ", displayName=" + displayName + "}";
    }
}
