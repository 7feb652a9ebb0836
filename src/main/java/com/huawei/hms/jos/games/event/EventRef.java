/*
 * Presents one row of a DataHolder as an Event, reading each field on every call through an
 * inherited DataBufferRef accessor keyed by a fixed column name. String fields also have overloads
 * that copy into a caller-supplied CharArrayBuffer. Parceling first freezes the row into an
 * EventEntity and delegates writing to it, so the parcel carries that entity rather than this
 * view.
 */
package com.huawei.hms.jos.games.event;

import android.annotation.SuppressLint;
import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcel;

import com.huawei.hms.common.data.DataBufferRef;
import com.huawei.hms.common.data.DataHolder;
import com.huawei.hms.jos.games.Player;
import com.huawei.hms.jos.games.PlayerRef;

/**
 * Event object exposed as a read-only view of a row in a data holder.
 */
@SuppressLint("ParcelCreator")
public final class EventRef extends DataBufferRef implements Event {
    public EventRef(DataHolder dataHolder, int rowNum) {
        super(dataHolder, rowNum);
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
    public String getEventId() {
        return getString("event_id");
    }

    @Override
    public Uri getIconImageUri() {
        return parseUri("icon_image_url");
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
    public Player getPlayer() {
        // Uses the same holder and row, so player data comes from the event's own row.
        return new PlayerRef(mDataHolder, mDataRow);
    }

    @Override
    public long getValue() {
        return getLong("value");
    }

    @Override
    public String getFormattedValue() {
        return getString("formatted_value");
    }

    @Override
    public void getFormattedValue(CharArrayBuffer charArrayBuffer) {
        copyToBuffer(getFormattedValue(), charArrayBuffer);
    }

    @Override
    public boolean isVisible() {
        return getBoolean("is_visible");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new EventEntity is built by freeze on every call and writes itself into the parcel.
        freeze().writeToParcel(parcel, flags);
    }

    @Override
    public Event freeze() {
        return new EventEntity(this);
    }
}
