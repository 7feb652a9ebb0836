/*
 * Presents one row of a DataHolder as an Achievement: every getter passes a fixed column key to an
 * accessor inherited from DataBufferRef, so nothing is cached and each call reads the holder
 * again. The CharArrayBuffer overloads fetch the same string and copy it into the caller's buffer.
 * Parceling never writes this view directly; it first freezes the row into an AchievementEntity
 * and lets that entity write the parcel.
 */
package com.huawei.hms.jos.games.achievement;

import android.annotation.SuppressLint;
import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcel;

import com.huawei.hms.common.data.DataBufferRef;
import com.huawei.hms.common.data.DataHolder;
import com.huawei.hms.jos.games.PlayerRef;

/**
 * No CREATOR field is declared here, so the ParcelCreator lint warning is suppressed; parcel
 * writing goes through the AchievementEntity built by freeze.
 */
@SuppressLint("ParcelCreator")
public final class AchievementRef extends DataBufferRef implements Achievement {
    public AchievementRef(DataHolder dataHolder, int rowNum) {
        super(dataHolder, rowNum);
    }

    @Override
    public String getAchievementId() {
        return getString("achievement_id");
    }

    @Override
    public int getType() {
        return getInteger("type");
    }

    @Override
    public String getName() {
        return getString("name");
    }

    @Override
    public void getName(CharArrayBuffer charArrayBuffer) {
        copyToBuffer(getName(), charArrayBuffer);
    }

    @Override
    public String getDescription() {
        return getString("description");
    }

    @Override
    public void getDescription(CharArrayBuffer charArrayBuffer) {
        copyToBuffer(getDescription(), charArrayBuffer);
    }

    @Override
    public Uri getUnlockedImageUri() {
        return parseUri("unlocked_image_uri");
    }

    @Override
    public Uri getRevealedImageUri() {
        return parseUri("revealed_image_uri");
    }

    @Override
    public int getTotalSteps() {
        return getInteger("total_steps");
    }

    @Override
    public String getFormattedTotalSteps() {
        return getString("formatted_total_steps");
    }

    @Override
    public void getFormattedTotalSteps(CharArrayBuffer charArrayBuffer) {
        copyToBuffer(getFormattedTotalSteps(), charArrayBuffer);
    }

    @Override
    public com.huawei.hms.jos.games.Player getPlayer() {
        // The player view shares this holder and row number, so player fields are read from the
        // same row as the achievement.
        return new PlayerRef(mDataHolder, mDataRow);
    }

    @Override
    public int getState() {
        return getInteger("state");
    }

    @Override
    public int getCurrentSteps() {
        return getInteger("current_steps");
    }

    @Override
    public String getFormattedCurrentSteps() {
        return getString("formatted_current_steps");
    }

    @Override
    public void getFormattedCurrentSteps(CharArrayBuffer charArrayBuffer) {
        copyToBuffer(getFormattedCurrentSteps(), charArrayBuffer);
    }

    @Override
    public long getLastUpdatedTimestamp() {
        return getLong("last_updated_timestamp");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each call builds a fresh snapshot through freeze and lets it write, so what reaches the
        // parcel is the entity's form of the data.
        freeze().writeToParcel(parcel, flags);
    }

    @Override
    public Achievement freeze() {
        return new AchievementEntity(this);
    }
}
