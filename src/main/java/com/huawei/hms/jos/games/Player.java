/*
 * A game-service player: display name, id, signature fields, level and image URIs. PlayerRef reads
 * them from a DataHolder row and PlayerEntity holds them itself; freeze gives a copy that no longer
 * depends on a holder, and isDataValid tells whether the data can still be read.
 */
package com.huawei.hms.jos.games;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcelable;

public interface Player extends Parcelable {
    /** Copies the display name into dataOut. */
    void getDisplayName(CharArrayBuffer dataOut);

    String getDisplayName();

    Uri getHiResImageUri();

    Uri getIconImageUri();

    PlayerLevelInfo getLevelInfo();

    String getPlayerId();

    boolean hasHiResImage();

    boolean hasIconImage();

    String getPlayerSign();

    String getSignTs();

    /** A copy of this player that does not depend on a DataHolder. */
    Player freeze();

    boolean isDataValid();
}
