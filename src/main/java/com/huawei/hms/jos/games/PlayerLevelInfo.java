/*
 * A player's level information: the current PlayerLevel. Parcelable, since PlayerEntity writes it
 * to its Parcel.
 */
package com.huawei.hms.jos.games;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wraps the current PlayerLevel and parcels it as a nested parcelable, so reading it back goes
 * through PlayerLevel's CREATOR, found with PlayerLevel's class loader.
 */
public final class PlayerLevelInfo implements Parcelable {
    public static final Parcelable.Creator< PlayerLevelInfo > CREATOR = new Parcelable.Creator< PlayerLevelInfo >() {
        @Override
        public PlayerLevelInfo createFromParcel(Parcel source) {
            // Pairs with writeParcelable below; a null current level is written as a null marker
            // and read back as null.
            return new PlayerLevelInfo(source.<PlayerLevel>readParcelable(PlayerLevel.class.getClassLoader()));
        }

        @Override
        public PlayerLevelInfo[] newArray(int size) {
            return new PlayerLevelInfo[size];
        }
    };

    private final PlayerLevel currentLevel;

    public PlayerLevelInfo(PlayerLevel currentLevel) {
        this.currentLevel = currentLevel;
    }

    public PlayerLevel getCurrentLevel() {
        return currentLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on so the nested level is written under the same write flags as
        // this object.
        dest.writeParcelable(currentLevel, flags);
    }
}
