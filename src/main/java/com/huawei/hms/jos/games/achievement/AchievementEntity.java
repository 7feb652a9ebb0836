/*
 * Parcelable snapshot of an achievement, made by AchievementRef.freeze so the values outlive the
 * DataHolder: every getter is read once in the constructor, and the player is frozen too. It is
 * also what AchievementRef writes to a Parcel, read back through CREATOR; writeToParcel and the
 * Parcel constructor use the same field order.
 */
package com.huawei.hms.jos.games.achievement;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.jos.games.Player;
import com.huawei.hms.jos.games.maneger.CharArrayBufferUtil;

/**
 * Holds plain fields copied from any Achievement and answers every getter from them, with the
 * buffer-taking getters filling the caller's buffer through CharArrayBufferUtil. Its Parcel form
 * is thirteen values in a fixed order: five strings, four ints, a long and three nested
 * parcelables (the two image URIs and the player). Adding or changing a field means changing the
 * copy constructor, writeToParcel and the Parcel constructor together.
 */
public final class AchievementEntity implements Achievement {
    /**
     * Unparceling finds this public static CREATOR by name and routes it to the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator< AchievementEntity > CREATOR = new Parcelable.Creator< AchievementEntity >() {
        @Override
        public AchievementEntity createFromParcel(Parcel source) {
            return new AchievementEntity(source);
        }

        @Override
        public AchievementEntity[] newArray(int size) {
            return new AchievementEntity[size];
        }
    };

    private String achievementId;

    private int type;

    private String name;

    private String description;

    private Uri unlockedImageUri;

    private Uri revealedImageUri;

    private int totalSteps;

    private String formattedTotalSteps;

    private Player player;

    private int state;

    private int currentSteps;

    private String formattedCurrentSteps;

    private long lastUpdatedTimestamp;

    /**
     * Reads each getter of the source once, so releasing the source's holder later does not change
     * this copy.
     */
    public AchievementEntity(Achievement achievement) {
        this.achievementId = achievement.getAchievementId();
        this.type = achievement.getType();
        this.name = achievement.getName();
        this.description = achievement.getDescription();
        this.unlockedImageUri = achievement.getUnlockedImageUri();
        this.revealedImageUri = achievement.getRevealedImageUri();
        this.totalSteps = achievement.getTotalSteps();
        this.formattedTotalSteps = achievement.getFormattedTotalSteps();
        // The owner is frozen rather than kept by reference, so the copy holds no holder-backed
        // player; a missing owner stays null instead of being frozen.
        Player owner = achievement.getPlayer();
        this.player = owner == null ? null : owner.freeze();
        this.state = achievement.getState();
        this.currentSteps = achievement.getCurrentSteps();
        this.formattedCurrentSteps = achievement.getFormattedCurrentSteps();
        this.lastUpdatedTimestamp = achievement.getLastUpdatedTimestamp();
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping two reads of the same type, such
     * as the two image URIs or name and description, would swap their values without any error.
     */
    private AchievementEntity(Parcel parcel) {
        this.achievementId = parcel.readString();
        this.type = parcel.readInt();
        this.name = parcel.readString();
        this.description = parcel.readString();
        // This class's loader is used to find the creator of the nested Uri that writeParcelable
        // named.
        this.unlockedImageUri = parcel.readParcelable(getClass().getClassLoader());
        this.revealedImageUri = parcel.readParcelable(getClass().getClassLoader());
        this.totalSteps = parcel.readInt();
        this.formattedTotalSteps = parcel.readString();
        // The player comes back as whatever Parcelable class was written for it, or null when the
        // entity had no owner.
        this.player = parcel.readParcelable(getClass().getClassLoader());
        this.state = parcel.readInt();
        this.currentSteps = parcel.readInt();
        this.formattedCurrentSteps = parcel.readString();
        // Last value in the parcel; the timestamp is a long, so readLong must pair with writeLong.
        this.lastUpdatedTimestamp = parcel.readLong();
    }

    /**
     * The write order here is the read order of the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(achievementId);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeParcelable(unlockedImageUri, flags);
        dest.writeParcelable(revealedImageUri, flags);
        dest.writeInt(totalSteps);
        dest.writeString(formattedTotalSteps);
        // writeParcelable records the player's class name before its data, which readParcelable
        // uses to pick the creator; a null player is written as a null marker.
        dest.writeParcelable(player, flags);
        dest.writeInt(state);
        dest.writeInt(currentSteps);
        dest.writeString(formattedCurrentSteps);
        dest.writeLong(lastUpdatedTimestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getAchievementId() {
        return achievementId;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void getName(CharArrayBuffer charArrayBuffer) {
        // A null name leaves the buffer with sizeCopied 0, as CharArrayBufferUtil.copy treats null
        // text as length 0.
        CharArrayBufferUtil.copy(name, charArrayBuffer);
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void getDescription(CharArrayBuffer charArrayBuffer) {
        CharArrayBufferUtil.copy(description, charArrayBuffer);
    }

    @Override
    public Uri getUnlockedImageUri() {
        return unlockedImageUri;
    }

    @Override
    public Uri getRevealedImageUri() {
        return revealedImageUri;
    }

    @Override
    public int getTotalSteps() {
        return totalSteps;
    }

    @Override
    public String getFormattedTotalSteps() {
        return formattedTotalSteps;
    }

    @Override
    public void getFormattedTotalSteps(CharArrayBuffer charArrayBuffer) {
        CharArrayBufferUtil.copy(formattedTotalSteps, charArrayBuffer);
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getCurrentSteps() {
        return currentSteps;
    }

    @Override
    public String getFormattedCurrentSteps() {
        return formattedCurrentSteps;
    }

    @Override
    public void getFormattedCurrentSteps(CharArrayBuffer charArrayBuffer) {
        CharArrayBufferUtil.copy(formattedCurrentSteps, charArrayBuffer);
    }

    @Override
    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    /**
     * Already a standalone copy, so freezing returns the same instance.
     */
    @Override
    public Achievement freeze() {
        return this;
    }
}
