/*
 * Stand-in for HMS Core's com.huawei.hms.support.hwid.result.AuthHuaweiId: a signed-in HUAWEI ID
 * account. getSignInHuaweiId() (stand-in only) gives the SignInHuaweiId it holds for the
 * game-service clients.
 */
package com.huawei.hms.support.hwid.result;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public class AuthHuaweiId {
    private final SignInHuaweiId account;

    public AuthHuaweiId(String openId, String displayName, String accessToken, String photoUrl) {
        this.account = new SignInHuaweiId(openId, displayName, accessToken,
                TextUtils.isEmpty(photoUrl) ? null : Uri.parse(photoUrl));
    }

    public String getOpenId() {
        return account.getOpenId();
    }

    public String getDisplayName() {
        return account.getDisplayName();
    }

    /** The access token, or null when the sign-in did not ask for one. */
    public String getAccessToken() {
        return account.getAccessToken();
    }

    public SignInHuaweiId getSignInHuaweiId() {
        return account;
    }

    @Override
    public String toString() {
        return "AuthHuaweiId{openId=" + getOpenId() + ", displayName=" + getDisplayName() + "}";
    }
}
