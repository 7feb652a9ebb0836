/*
 * A game-service event: id, name, description, icon, value (raw and formatted), visibility and the
 * player it belongs to. EventRef reads it from a DataHolder row; freeze gives an EventEntity, a
 * copy that no longer depends on the holder.
 */
package com.huawei.hms.jos.games.event;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcelable;

import com.huawei.hms.jos.games.Player;

public interface Event extends Parcelable {
    String getDescription();

    void getDescription(CharArrayBuffer charArrayBuffer);

    String getEventId();

    Uri getIconImageUri();

    String getName();

    void getName(CharArrayBuffer charArrayBuffer);

    Player getPlayer();

    long getValue();

    String getFormattedValue();

    void getFormattedValue(CharArrayBuffer charArrayBuffer);

    boolean isVisible();

    /** A copy of this event that does not depend on a DataHolder. */
    Event freeze();
}
