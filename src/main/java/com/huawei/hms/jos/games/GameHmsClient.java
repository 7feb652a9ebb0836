/*
 * Turns JSON strings from the game service into DataHolder-backed buffers: a single player row, or
 * one row per array element for achievements, events and product orders. Each parser reads fields
 * with optString, optInt or optLong, so a missing key becomes an empty string or zero rather than
 * an error. It copies the values into a HashMap keyed by the column names declared in the static
 * arrays and adds that map as one row to a DataHolder builder. Any JSONException abandons the
 * whole result and the method returns null.
 */
package com.huawei.hms.jos.games;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.common.data.DataHolder;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;
import com.huawei.hms.jos.games.achievement.AchievementBuffer;
import com.huawei.hms.jos.games.event.EventBuffer;
import com.huawei.hms.jos.product.ProductOrderBuffer;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.log.HMSLog;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HmsClient for Game service.
 */
public class GameHmsClient extends HmsClient {
    private static final String TAG = "GameHmsClient";

    /**
     * Suffix appended to the signed-in account's photo URL to form the high-resolution image URI,
     * e.g. "photo" becomes "photo&1080".
     */
    private static final String HI_RES_FLAG = "&1080";

    /**
     * An event's "state" value that maps to is_visible = true; every other value, including a
     * missing state read as 0, maps to false.
     */
    private static final int VISIBLE_STATE = 2;

    /**
     * Column schema for the player DataHolder; the map keys written in parsePlayer must match
     * these names for PlayerRef to read them back.
     */
    private static final String[] playerColumns = new String[] {
            "player_id",
            "display_name",
            "player_level",
            "sign_ts",
            "player_sign",
            "icon_image_uri",
            "hi_res_image_uri"
    };

    /**
     * Achievement rows carry their own fields plus the seven player columns, so each row also
     * holds the owning player's data when one is supplied.
     */
    private static final String[] achievementColumns = new String[] {
            "achievement_id",
            "name",
            "type",
            "description",
            "formatted_current_steps",
            "formatted_total_steps",
            "last_updated_timestamp",
            "revealed_image_uri",
            "total_steps",
            "current_steps",
            "state",
            "unlocked_image_uri",
            "player_id",
            "display_name",
            "player_level",
            "sign_ts",
            "player_sign",
            "icon_image_uri",
            "hi_res_image_uri"
    };

    /**
     * Event rows follow the same layout as achievements: event fields first, then the seven player
     * columns.
     */
    private static final String[] eventColumns = new String[] {
            "event_id",
            "name",
            "description",
            "icon_image_url",
            "formatted_value",
            "value",
            "is_visible",
            "player_id",
            "display_name",
            "player_level",
            "sign_ts",
            "player_sign",
            "icon_image_uri",
            "hi_res_image_uri"
    };

    private static final String[] productOrderInfoColumns = new String[] {
        "trade_id",
        "product_no",
        "order_id",
        "sign"
    };

    /**
     * Only passes the context, settings and both connection callbacks to HmsClient; the client
     * adds no state of its own.
     */
    public GameHmsClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener connectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        super(context, clientSettings, connectionFailedListener, connectionCallbacks);
    }

    /**
     * Returns null when parsePlayer fails, because the instanceof test is false for a null map;
     * otherwise returns a one-row buffer.
     */
    PlayerBuffer parsePlayerData(SignInHuaweiId signInHuaweiId, String jsonData) {
        PlayerBuffer buffer = null;

        Map< String , Object > elements = parsePlayer(signInHuaweiId, jsonData);
        if (elements instanceof HashMap) {
            DataHolder.Builder builder = DataHolder.builder(playerColumns);
            // The raw HashMap cast is needed because the builder takes a HashMap, while
            // parsePlayer is declared to return a Map.
            builder.setDataForContentValuesHashMap((HashMap)elements);

            DataHolder holder = builder.build(0, null);
            buffer = new PlayerBuffer(holder);
        }
        return buffer;
    }

    /**
     * A missing key gives "" or 0, not an exception; only text that is not a JSON object,
     * including an empty string, leads to the catch block and a null result.
     */
    private Map< String, Object > parsePlayer(SignInHuaweiId signInHuaweiId, String jsonData) {
        HashMap< String, Object > map = new HashMap< >(playerColumns.length);
        try {
            JSONObject json = new JSONObject(jsonData);

            String displayName = json.optString("displayName");
            String playerId = json.optString("playerId");
            String signTs = json.optString("signTs");
            String playerSign = json.optString("playerSign");
            int levelNumber = json.optInt("playerLevel");

            map.put("display_name", displayName);
            map.put("player_id", playerId);
            map.put("player_level", levelNumber);
            map.put("player_sign", playerSign);
            map.put("sign_ts", signTs);

            // The image columns come only from the sign-in account's photo URL and never from the
            // JSON, so with no account or no photo both are simply left out of the row.
            if (null != signInHuaweiId && null != signInHuaweiId.getPhotoUrl()) {
                String iconImageUri = signInHuaweiId.getPhotoUrl().toString();
                String hiResImageUri = joinHiResImageUri(iconImageUri);

                map.put("icon_image_uri", iconImageUri);
                map.put("hi_res_image_uri", hiResImageUri);
            }
        } catch (JSONException exception) {
            HMSLog.e(TAG, "parsePlayer from json meet exception");
            map = null;
        }

        return map;
    }

    /**
     * An empty or null URL stays empty instead of becoming the bare suffix "&1080".
     */
    private String joinHiResImageUri(String photoUrl) {
        return TextUtils.isEmpty(photoUrl) ? "" : photoUrl + HI_RES_FLAG;
    }

    /**
     * Returns null for null or empty input, for an empty JSON array, or when any element fails to
     * parse; otherwise returns one row per array element, in array order.
     */
    public AchievementBuffer parseAchievementData(String achievementJsonData, Player player) {
        AchievementBuffer buffer = null;
        if (!TextUtils.isEmpty(achievementJsonData)) {
            try {
                JSONArray array = new JSONArray(achievementJsonData);
                int length = array.length();
                if (length > 0) {
                    DataHolder.Builder builder = DataHolder.builder(achievementColumns);
                    for (int i = 0; i < length; i++) {
                        // getString returns each element as text, and an object element comes back
                        // in its JSON form, which is then parsed again here; an element that is
                        // not an object throws and discards the whole buffer.
                        JSONObject json = new JSONObject(array.getString(i));
                        Map< String, Object > map = new HashMap< > (achievementColumns.length);
                        String achievementId = json.optString("achievementId");
                        int type = json.optInt("type");
                        String name = json.optString("name");
                        String description = json.optString("description");
                        String unlockedImageUrl = json.optString("unlockedImageUrl");
                        String revealedImageUrl = json.optString("revealedImageUrl");
                        int totalSteps = json.optInt("totalSteps");
                        int currentSteps = json.optInt("currentSteps");
                        int state = json.optInt("state");
                        long lastUpdatedTimestamp = json.optLong("lastUpdatedTimestamp");

                        map.put("achievement_id", achievementId);
                        map.put("type", type);
                        map.put("name", name);
                        map.put("description", description);
                        map.put("unlocked_image_uri", unlockedImageUrl);
                        map.put("revealed_image_uri", revealedImageUrl);
                        map.put("total_steps", totalSteps);
                        map.put("current_steps", currentSteps);
                        // Formatted with the default locale's number format, so in a US locale
                        // 12345 gives "12,345", while total_steps keeps the raw int.
                        map.put("formatted_total_steps", NumberFormat.getInstance().format(totalSteps));
                        map.put("formatted_current_steps", NumberFormat.getInstance().format(currentSteps));
                        map.put("state", state);
                        map.put("last_updated_timestamp", lastUpdatedTimestamp);

                        // Copies the player onto every row. The level is written only when both
                        // the level info and its current level exist, so that column is otherwise
                        // absent.
                        if (null != player) {
                            map.put("display_name", player.getDisplayName());
                            map.put("player_id", player.getPlayerId());
                            map.put("player_sign", player.getPlayerSign());
                            map.put("sign_ts", player.getSignTs());
                            if (player.getLevelInfo() != null) {
                                if (player.getLevelInfo().getCurrentLevel() != null) {
                                    map.put("player_level", player.getLevelInfo().getCurrentLevel().getLevelNumber());
                                }
                            }
                            if (player.getIconImageUri() != null) {
                                map.put("icon_image_uri", player.getIconImageUri().toString());
                            }
                            if (player.getHiResImageUri() != null) {
                                map.put("hi_res_image_uri", player.getHiResImageUri().toString());
                            }
                        }
                        // Each iteration adds one row; the builder keeps rows in the order they
                        // were added.
                        builder.setDataForContentValuesHashMap((HashMap)map);
                    }
                    DataHolder holder = builder.build(0, null);
                    buffer = new AchievementBuffer(holder);
                }
            } catch (JSONException exception) {
                HMSLog.e(TAG, "parseAchievementData from json meet exception");
                buffer = null;
            }
        }
        return buffer;
    }

    /**
     * Same control flow as parseAchievementData: null or empty text, an empty array or any parse
     * error gives null.
     */
    public EventBuffer parseEventData(String eventJsonData, Player player) {
        EventBuffer buffer = null;
        if (!TextUtils.isEmpty(eventJsonData)) {
            try {
                JSONArray array = new JSONArray(eventJsonData);
                int length = array.length();
                if (length > 0) {
                    DataHolder.Builder builder = DataHolder.builder(eventColumns);
                    for (int i = 0; i < length; i++) {
                        JSONObject json = new JSONObject(array.getString(i));
                        Map< String, Object > map = new HashMap< > (eventColumns.length);
                        String eventId = json.optString("eventId");
                        String name = json.optString("name");
                        String description = json.optString("description");
                        String iconImageUrl = json.optString("iconImageUrl");
                        long value = json.optLong("value");
                        // The formatted value is taken as sent by the service and is not derived
                        // from "value" here.
                        String formattedValue = json.optString("formattedValue");
                        int state = json.optInt("state");

                        map.put("event_id", eventId);
                        map.put("name", name);
                        map.put("description", description);
                        map.put("icon_image_url", iconImageUrl);
                        map.put("value", value);
                        // Stored as a Boolean computed from the numeric state; the raw state
                        // itself is not kept in the row.
                        map.put("is_visible", state == VISIBLE_STATE);
                        map.put("formatted_value", formattedValue);

                        if (null != player) {
                            map.put("display_name", player.getDisplayName());
                            map.put("player_id", player.getPlayerId());
                            map.put("player_sign", player.getPlayerSign());
                            map.put("sign_ts", player.getSignTs());
                            if (player.getLevelInfo() != null) {
                                if (player.getLevelInfo().getCurrentLevel() != null) {
                                    map.put("player_level", player.getLevelInfo().getCurrentLevel().getLevelNumber());
                                }
                            }
                            if (player.getIconImageUri() != null) {
                                map.put("icon_image_uri", player.getIconImageUri().toString());
                            }
                            if (player.getHiResImageUri() != null) {
                                map.put("hi_res_image_uri", player.getHiResImageUri().toString());
                            }
                        }
                        builder.setDataForContentValuesHashMap((HashMap)map);
                    }
                    DataHolder holder = builder.build(0, null);
                    buffer = new EventBuffer(holder);
                }
            } catch (JSONException exception) {
                HMSLog.e(TAG, "parseEventData from json meet exception");
                buffer = null;
            }
        }
        return buffer;
    }

    /**
     * ProductOrderInfo数据解析ProductOrderBuffer
     *
     * @param productOrderJsonData 流程的JSON数据
     * @return productOrderBuffer
     */
    public ProductOrderBuffer parseProductOrderInfo(String productOrderJsonData) {
        try {
            JSONArray array = new JSONArray(productOrderJsonData);
            int length = array.length();
            // An empty array falls through to the final return and yields null, not an empty
            // buffer.
            if (length > 0) {
                DataHolder.Builder builder = DataHolder.builder(productOrderInfoColumns);
                for (int i = 0; i < length; i++) {
                    // Product order rows have no player columns: only the four fields listed in
                    // productOrderInfoColumns.
                    Map < String, Object > map = new HashMap <> (productOrderInfoColumns.length);
                    JSONObject json = new JSONObject(array.getString(i));
                    String tradeId = json.optString("tradeId");
                    String productNo = json.optString("productNo");
                    String orderId = json.optString("orderId");
                    String sign = json.optString("sign");
                    map.put("trade_id", tradeId);
                    map.put("product_no", productNo);
                    map.put("order_id", orderId);
                    map.put("sign", sign);
                    builder.setDataForContentValuesHashMap((HashMap) map);
                }
                DataHolder holder = builder.build(0, null);
                return new ProductOrderBuffer(holder);
            }
        } catch (JSONException e) {
            HMSLog.e(TAG, "parseProductOrderInfo from json meet exception");
        }
        return null;
    }
}
