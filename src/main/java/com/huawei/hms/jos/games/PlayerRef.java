/*
 * Live view of one player row in a DataHolder, such as the one GameHmsClient.parsePlayerData
 * builds. Most getters read the row's columns on every call; only the level is read once, in the
 * constructor. Because it depends on the holder, freeze and writeToParcel hand off to a
 * PlayerEntity copy, so parcels carry a PlayerEntity.
 */
package com.huawei.hms.jos.games;

import android.annotation.SuppressLint;
import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcel;

import com.huawei.hms.common.data.DataBufferRef;
import com.huawei.hms.common.data.DataHolder;

/**
 * Player data backed by a row of a {@link DataHolder}.
 */
@SuppressLint("ParcelCreator")
public class PlayerRef extends DataBufferRef implements Player {
    /**
     * Built once from the row's player_level column, so later reads of the level do not go back to
     * the holder.
     */
    private PlayerLevelInfo playerLevelInfo;

    public PlayerRef(DataHolder dataHolder, int dataRow) {
        super(dataHolder, dataRow);
        // Reads the level eagerly, so the row must contain an integer player_level column when
        // this object is constructed.
        int levelNumber = getInteger("player_level");
        PlayerLevel playerLevel = new PlayerLevel(levelNumber);
        playerLevelInfo = new PlayerLevelInfo(playerLevel);
    }

    @Override
    public void getDisplayName(CharArrayBuffer dataOut) {
        // Passes through getDisplayName, so the copy reflects the row at the time of the call.
        copyToBuffer(getDisplayName(), dataOut);
    }

    @Override
    public String getDisplayName() {
        return getString("display_name");
    }

    @Override
    public Uri getHiResImageUri() {
        return parseUri("hi_res_image_uri");
    }

    @Override
    public Uri getIconImageUri() {
        return parseUri("icon_image_uri");
    }

    @Override
    public PlayerLevelInfo getLevelInfo() {
        return playerLevelInfo;
    }

    @Override
    public String getPlayerId() {
        return getString("player_id");
    }

    @Override
    public boolean hasHiResImage() {
        // The result depends on what parseUri returns for the row's column value.
        return getHiResImageUri() != null;
    }

    @Override
    public boolean hasIconImage() {
        return getIconImageUri() != null;
    }

    @Override
    public String getPlayerSign() {
        return getString("player_sign");
    }

    @Override
    public String getSignTs() {
        return getString("sign_ts");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a frozen PlayerEntity, so the receiving side reads it through
        // PlayerEntity.CREATOR and gets a detached copy, not a row reference.
        freeze().writeToParcel(dest, flags);
    }

    @Override
    public Player freeze() {
        // Builds a fresh snapshot on each call by reading every column now; the level info object
        // is shared with this reference.
        return new PlayerEntity(this);
    }
}
