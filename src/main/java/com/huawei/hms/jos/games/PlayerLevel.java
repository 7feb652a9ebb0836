/*
 * A player's level number, parcelable so that PlayerLevelInfo (and with it PlayerEntity) can be
 * written to a Parcel.
 */
package com.huawei.hms.jos.games;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one int level number and round-trips it through a Parcel as that single int, so CREATOR
 * rebuilds an equal level from exactly what writeToParcel wrote.
 */
public final class PlayerLevel implements Parcelable {
    public static final Parcelable.Creator< PlayerLevel > CREATOR = new Parcelable.Creator< PlayerLevel >() {
        @Override
        public PlayerLevel createFromParcel(Parcel source) {
            // The parcel holds only the int written by writeToParcel, so reader and writer must
            // keep the same single field.
            return new PlayerLevel(source.readInt());
        }

        @Override
        public PlayerLevel[] newArray(int size) {
            return new PlayerLevel[size];
        }
    };

    private final int levelNumber;

    public PlayerLevel(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(levelNumber);
    }
}
