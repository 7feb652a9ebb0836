/*
 * A game-service achievement: id, type, name, description, image URIs, steps, state, last update
 * and the player it belongs to. AchievementRef reads it from a DataHolder row; freeze gives an
 * AchievementEntity, a copy that no longer depends on the holder.
 */
package com.huawei.hms.jos.games.achievement;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcelable;

import com.huawei.hms.jos.games.Player;

public interface Achievement extends Parcelable {
    String getAchievementId();

    int getType();

    String getName();

    void getName(CharArrayBuffer charArrayBuffer);

    String getDescription();

    void getDescription(CharArrayBuffer charArrayBuffer);

    Uri getUnlockedImageUri();

    Uri getRevealedImageUri();

    int getTotalSteps();

    String getFormattedTotalSteps();

    void getFormattedTotalSteps(CharArrayBuffer charArrayBuffer);

    Player getPlayer();

    int getState();

    int getCurrentSteps();

    String getFormattedCurrentSteps();

    void getFormattedCurrentSteps(CharArrayBuffer charArrayBuffer);

    long getLastUpdatedTimestamp();

    /** A copy of this achievement that does not depend on a DataHolder. */
    Achievement freeze();
}
