/*
 * Immutable, parcelable snapshot of a player's name, id, signature fields, level and image URIs.
 * It can be built by copying any Player, most often a DataHolder-backed PlayerRef so the values
 * survive the holder, by parsing JSON in fromJson, or by reading a Parcel through CREATOR.
 * writeToParcel and the Parcel constructor must use the same field order.
 */
package com.huawei.hms.jos.games;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.jos.games.maneger.CharArrayBufferUtil;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of {@link Player}.
 * (In order to freeze data on {@link PlayerRef}).
 */
public final class PlayerEntity implements Player {
    private static final String TAG = "PlayerEntity";

    /**
     * Lets a Parcel rebuild PlayerEntity instances, including those written by
     * PlayerRef.writeToParcel, since that writes a PlayerEntity.
     */
    public static final Parcelable.Creator< PlayerEntity > CREATOR = new Parcelable.Creator< PlayerEntity > () {
        @Override
        public PlayerEntity createFromParcel(Parcel source) {
            return new PlayerEntity(source);
        }

        @Override
        public PlayerEntity[] newArray(int size) {
            return new PlayerEntity[size];
        }
    };

    private String displayName;

    private String playerId;

    private String signTs;

    private String playerSign;

    private PlayerLevelInfo levelInfo;

    private Uri hiResImageUri;

    private Uri iconImageUri;

    /**
     * Reads each getter once, so later changes to the source do not show here; the object
     * references, such as levelInfo and the URIs, are shared rather than cloned.
     */
    public PlayerEntity(Player player) {
        this.displayName = player.getDisplayName();
        this.hiResImageUri = player.getHiResImageUri();
        this.iconImageUri = player.getIconImageUri();
        this.signTs = player.getSignTs();
        this.levelInfo = player.getLevelInfo();
        this.playerId = player.getPlayerId();
        this.playerSign = player.getPlayerSign();
    }

    /**
     * Used only by fromJson; note that the parameter order (displayName, playerId, signTs,
     * playerSign) differs from the field declaration order.
     */
    private PlayerEntity(String displayName, String playerId, String signTs, String playerSign,
                         Uri hiResImage, Uri iconImage, PlayerLevelInfo levelInfo) {
        this.displayName = displayName;
        this.signTs = signTs;
        this.playerId = playerId;
        this.hiResImageUri = hiResImage;
        this.iconImageUri = iconImage;
        this.levelInfo = levelInfo;
        this.playerSign = playerSign;
    }

    @Override
    public void getDisplayName(CharArrayBuffer dataOut) {
        CharArrayBufferUtil.copy(displayName, dataOut);
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Uri getHiResImageUri() {
        return hiResImageUri;
    }

    @Override
    public Uri getIconImageUri() {
        return iconImageUri;
    }

    @Override
    public PlayerLevelInfo getLevelInfo() {
        return levelInfo;
    }

    @Override
    public String getPlayerId() {
        return playerId;
    }

    @Override
    public boolean hasHiResImage() {
        // Only a null URI counts as no image; an empty Uri object still counts as present.
        return hiResImageUri != null;
    }

    @Override
    public boolean hasIconImage() {
        return iconImageUri != null;
    }

    @Override
    public String getPlayerSign() {
        return playerSign;
    }

    @Override
    public String getSignTs() {
        return signTs;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side would
     * mix up the fields after unparceling.
     */
    private PlayerEntity(Parcel parcel) {
        this.displayName = parcel.readString();
        this.playerId = parcel.readString();
        this.signTs = parcel.readString();
        this.playerSign = parcel.readString();
        // Uses this class's loader so the nested PlayerLevelInfo and Uri parcelables can be
        // rebuilt.
        this.levelInfo = parcel.readParcelable(getClass().getClassLoader());
        this.hiResImageUri = parcel.readParcelable(getClass().getClassLoader());
        this.iconImageUri = parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeString(playerId);
        dest.writeString(signTs);
        dest.writeString(playerSign);
        dest.writeParcelable(levelInfo, flags);
        dest.writeParcelable(hiResImageUri, flags);
        dest.writeParcelable(iconImageUri, flags);
    }

    /**
     * Returns null only when the text is not a JSON object. Missing keys give "" or level 0, and
     * Uri.parse("") still returns a non-null Uri, so hasIconImage and hasHiResImage return true
     * even when the JSON has no image fields.
     */
    public static PlayerEntity fromJson(String jsonData) {
        PlayerEntity playerEntity = null;
        try {
            JSONObject json = new JSONObject(jsonData);

            String displayName = json.optString("displayName");
            String playerId = json.optString("playerId");
            String signTs = json.optString("signTs");
            String playerSign = json.optString("playerSign");
            int levelNumber = json.optInt("playerLevel");
            PlayerLevel level = new PlayerLevel(levelNumber);
            PlayerLevelInfo levelInfo = new PlayerLevelInfo(level);
            Uri hiResImage = Uri.parse(json.optString("hiResImageUri"));
            Uri iconImage = Uri.parse(json.optString("iconImageUri"));
            playerEntity =
                    new PlayerEntity(
                            displayName, playerId, signTs, playerSign, hiResImage, iconImage, levelInfo);
        } catch (JSONException exception) {
            HMSLog.e(TAG, "PlayerEntity fromjson meet exception");
        }
        return playerEntity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Already a standalone copy not tied to any DataHolder, so freezing returns the same instance.
     */
    @Override
    public Player freeze() {
        return this;
    }

    /**
     * Always true, because the data lives in the object's own fields rather than in a DataHolder
     * row.
     */
    @Override
    public boolean isDataValid() {
        return true;
    }
}
