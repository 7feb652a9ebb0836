/*
 * Stand-in for HMS Core's game service: the side of HMS Core that answers the game kit's requests
 * sent through HuaweiApi.doWrite. It answers each request (the kit sends only
 * "game.getCurrentPlayer") with the player of the account that the request names (the "openId" and
 * "displayName" that GamesBaseClientImpl.attachBaseRequest puts in), at the level set by
 * game.playerLevel in standin.properties; signTs is the time of the answer, and playerSign is left
 * out (the stand-in holds no signing key).
 */
package standin;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.common.internal.ResponseErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameServiceStandIn {
    private static final String TAG = "GameServiceStandIn";

    private GameServiceStandIn() {
    }

    /** The service's reply: its status and, on success, the JSON body. */
    public static final class Reply {
        private final ResponseErrorCode errorCode;
        private final String body;

        Reply(ResponseErrorCode errorCode, String body) {
            this.errorCode = errorCode;
            this.body = body;
        }

        public ResponseErrorCode getErrorCode() {
            return errorCode;
        }

        public String getBody() {
            return body;
        }
    }

    /** Answers the request uri with JSON request jsonReq, made by the app packageName. */
    public static Reply answer(String packageName, String uri, String jsonReq) {
        Log.i(TAG, "request " + uri + " from " + packageName);
        try {
            JSONObject request = new JSONObject(jsonReq);
            JSONObject player = new JSONObject();
            player.put("playerId", request.optString("openId"));
            player.put("displayName", request.optString("displayName"));
            String level = StandInSettings.get("game.playerLevel");
            if (!TextUtils.isEmpty(level)) {
                player.put("playerLevel", Integer.parseInt(level.trim()));
            }
            player.put("signTs", String.valueOf(System.currentTimeMillis()));
            return new Reply(new ResponseErrorCode(0, 0, "success"), player.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
