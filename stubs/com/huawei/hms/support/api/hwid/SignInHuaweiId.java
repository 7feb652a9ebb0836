/*
 * Stand-in for HMS Core's com.huawei.hms.support.api.hwid.SignInHuaweiId: the signed-in account as
 * the game-service clients take it. Made by AuthHuaweiId.getSignInHuaweiId().
 */
package com.huawei.hms.support.api.hwid;

import android.net.Uri;

public class SignInHuaweiId {
    private final String openId;
    private final String displayName;
    private final String accessToken;
    private final Uri photoUrl;

    public SignInHuaweiId(String openId, String displayName, String accessToken, Uri photoUrl) {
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

    public String getAccessToken() {
        return accessToken;
    }

    /** The account's photo, or null when it has none. */
    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
