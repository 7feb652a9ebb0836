/*
 * Stand-in for HMS Core's game service: the side of HMS Core that answers the game kit's requests
 * sent through HuaweiApi.doWrite. It answers "game.getCurrentPlayer" with the player of the account
 * that the request names (the "openId" and "displayName" that GamesBaseClientImpl.attachBaseRequest
 * puts in), at the level set by game.playerLevel in standin.properties; signTs is the time of the
 * answer, and playerSign is left out (the stand-in holds no signing key). Any other request, a
 * request that is not JSON, or one without an account, gets an error reply.
 */
package standin;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.common.internal.ResponseErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameServiceStandIn {
    private static final String TAG = "GameServiceStandIn";

    private static final String GET_CURRENT_PLAYER = "game.getCurrentPlayer";

    /** Status code of a reply that carries an error. */
    private static final int STATUS_FAILED = 1;

    /** Error code of a request whose arguments are unusable (not JSON, or no account). */
    private static final int ARGUMENTS_INVALID = 907135000;

    /** Error code of a request for an API this service does not offer. */
    private static final int API_NOT_SUPPORTED = 907135003;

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
        if (!GET_CURRENT_PLAYER.equals(uri)) {
            return failed(API_NOT_SUPPORTED, "api not supported: " + uri);
        }
        if (jsonReq == null) {
            return failed(ARGUMENTS_INVALID, "no request");
        }
        try {
            JSONObject request = new JSONObject(jsonReq);
            String openId = request.optString("openId");
            if (TextUtils.isEmpty(openId)) {
                return failed(ARGUMENTS_INVALID, "no signed-in account in the request");
            }
            JSONObject player = new JSONObject();
            player.put("playerId", openId);
            player.put("displayName", request.optString("displayName"));
            String level = StandInSettings.get("game.playerLevel");
            if (!TextUtils.isEmpty(level)) {
                player.put("playerLevel", Integer.parseInt(level.trim()));
            }
            player.put("signTs", String.valueOf(System.currentTimeMillis()));
            return new Reply(new ResponseErrorCode(0, 0, "success"), player.toString());
        } catch (JSONException e) {
            return failed(ARGUMENTS_INVALID, "request is not a JSON object");
        }
    }

    private static Reply failed(int errorCode, String reason) {
        Log.w(TAG, reason);
        return new Reply(new ResponseErrorCode(STATUS_FAILED, errorCode, reason), null);
    }
}
