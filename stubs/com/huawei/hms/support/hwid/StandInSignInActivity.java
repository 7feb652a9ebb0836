/*
 * Stand-in for HMS Core's HUAWEI ID sign-in screen: answers at once with the account in
 * stubs/standin.properties (hwid.openId, hwid.displayName, hwid.accessToken, hwid.photoUrl): its
 * result Intent carries the account and RESULT_OK, and HuaweiIdAuthManager.parseAuthResultFromIntent
 * reads it back. The access token is given only when the sign-in asked for it, with this process's
 * sign-in count appended, so each sign-in has its own token. With no hwid.openId set the screen
 * answers RESULT_CANCELED without an account.
 */
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInSettings;

public class StandInSignInActivity extends Activity {
    public static final String EXTRA_REQUESTED = "hwid.requested";
    public static final String EXTRA_OPEN_ID = "hwid.openId";
    public static final String EXTRA_DISPLAY_NAME = "hwid.displayName";
    public static final String EXTRA_ACCESS_TOKEN = "hwid.accessToken";
    public static final String EXTRA_PHOTO_URL = "hwid.photoUrl";

    private static final AtomicInteger SIGN_INS = new AtomicInteger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String openId = StandInSettings.get("hwid.openId");
        if (TextUtils.isEmpty(openId)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<String> requested = getIntent().getStringArrayListExtra(EXTRA_REQUESTED);
        Intent result = new Intent();
        result.putExtra(EXTRA_OPEN_ID, openId);
        result.putExtra(EXTRA_DISPLAY_NAME, StandInSettings.get("hwid.displayName"));
        String token = StandInSettings.get("hwid.accessToken");
        if (requested != null && requested.contains("accessToken") && !TextUtils.isEmpty(token)) {
            result.putExtra(EXTRA_ACCESS_TOKEN, token + "." + SIGN_INS.incrementAndGet());
        }
        result.putExtra(EXTRA_PHOTO_URL, StandInSettings.get("hwid.photoUrl"));
        setResult(RESULT_OK, result);
        finish();
    }
}
