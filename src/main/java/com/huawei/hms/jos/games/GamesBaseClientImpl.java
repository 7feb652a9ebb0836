/*
 * Base of the game-service clients (such as PlayersClientImpl): holds the signed-in account the
 * client was made for, builds its GameHmsClient through HuaweiApi, refuses calls when there is no
 * signed-in account, and adds the base fields to every request: the app's package name, the game
 * kit's SDK version, and the account's openId and display name, by which the game service knows
 * whose data is asked for.
 */
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.game.util.Utils;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GamesBaseClientImpl extends HuaweiApi< GameHmsClient > {
    private static final String TAG = "GamesBaseClientImpl";

    /**
     * Status code of the exception checkAccess returns when the client has no signed-in account.
     */
    private static final int NOT_SIGNED_IN = 2002;

    private static final ClientBuilder< GameHmsClient > GAME_CLIENT_BUILDER = new ClientBuilder< GameHmsClient >() {
        @Override
        public GameHmsClient buildClient(Context context, ClientSettings clientSettings) {
            return new GameHmsClient(context, clientSettings, null, null);
        }
    };

    private final SignInHuaweiId signInHuaweiId;

    protected GamesBaseClientImpl(Activity activity, SignInHuaweiId signInHuaweiId) {
        super(activity, GAME_CLIENT_BUILDER);
        this.signInHuaweiId = signInHuaweiId;
    }

    protected GamesBaseClientImpl(Context context, SignInHuaweiId signInHuaweiId) {
        super(context, GAME_CLIENT_BUILDER);
        this.signInHuaweiId = signInHuaweiId;
    }

    protected SignInHuaweiId getSignInHuaweiId() {
        return signInHuaweiId;
    }

    /**
     * Null when the client may call the game service, otherwise the reason it may not: no
     * signed-in account (or one without an openId).
     */
    protected ApiException checkAccess() {
        if (null == signInHuaweiId || null == signInHuaweiId.getOpenId() || signInHuaweiId.getOpenId().isEmpty()) {
            return new ApiException(new Status(NOT_SIGNED_IN, "no signed-in HUAWEI ID"));
        }
        return null;
    }

    /**
     * Adds the base fields to request and returns it. Called after checkAccess, so the account is
     * there.
     */
    protected JSONObject attachBaseRequest(JSONObject request) {
        try {
            request.put("packageName", getContext().getPackageName());
            request.put("sdkVersionCode", Utils.getSDKVersionCode(getContext()));
            request.put("openId", signInHuaweiId.getOpenId());
            request.put("displayName", signInHuaweiId.getDisplayName());
        } catch (JSONException exception) {
            HMSLog.e(TAG, "attachBaseRequest meet exception");
        }
        return request;
    }
}
