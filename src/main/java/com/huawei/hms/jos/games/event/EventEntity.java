/*
 * Parcelable snapshot of an event, made by EventRef.freeze so the values outlive the DataHolder:
 * every getter is read once in the constructor, and the player is frozen too. It is also what
 * EventRef writes to a Parcel, read back through CREATOR; writeToParcel and the Parcel constructor
 * use the same field order.
 */
package com.huawei.hms.jos.games.event;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.jos.games.Player;
import com.huawei.hms.jos.games.maneger.CharArrayBufferUtil;

/**
 * Copies an event's eight values into fields and answers every getter from them, the buffer-taking
 * getters going through CharArrayBufferUtil. Its Parcel form is, in order, three strings, the icon
 * Uri and player as nested parcelables, the long value, the formatted value and visibility as an
 * int. The copy constructor, writeToParcel and the Parcel constructor must change together when a
 * field does.
 */
public final class EventEntity implements Event {
    /**
     * Unparceling finds this public static CREATOR by name and routes it to the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator< EventEntity > CREATOR = new Parcelable.Creator< EventEntity >() {
        @Override
        public EventEntity createFromParcel(Parcel source) {
            return new EventEntity(source);
        }

        @Override
        public EventEntity[] newArray(int size) {
            return new EventEntity[size];
        }
    };

    private String eventId;

    private String name;

    private String description;

    private Uri iconImageUri;

    private Player player;

    private long value;

    private String formattedValue;

    private boolean visible;

    /**
     * Reads each getter of the source once, so releasing the source's holder later does not change
     * this copy.
     */
    public EventEntity(Event event) {
        this.eventId = event.getEventId();
        this.name = event.getName();
        this.description = event.getDescription();
        this.iconImageUri = event.getIconImageUri();
        // The owner is frozen so the copy keeps no holder-backed player; a missing owner stays
        // null.
        Player owner = event.getPlayer();
        this.player = owner == null ? null : owner.freeze();
        this.value = event.getValue();
        this.formattedValue = event.getFormattedValue();
        this.visible = event.isVisible();
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping two same-typed reads, such as name
     * and description, would swap their values without any error.
     */
    private EventEntity(Parcel parcel) {
        this.eventId = parcel.readString();
        this.name = parcel.readString();
        this.description = parcel.readString();
        this.iconImageUri = parcel.readParcelable(getClass().getClassLoader());
        this.player = parcel.readParcelable(getClass().getClassLoader());
        this.value = parcel.readLong();
        this.formattedValue = parcel.readString();
        // Visibility travels as an int: 1 for true, 0 for false, and any nonzero int reads back as
        // true.
        this.visible = parcel.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeParcelable(iconImageUri, flags);
        // A null player is written as a null marker and read back as null by readParcelable.
        dest.writeParcelable(player, flags);
        dest.writeLong(value);
        dest.writeString(formattedValue);
        dest.writeInt(visible ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void getDescription(CharArrayBuffer charArrayBuffer) {
        // A null description leaves the buffer with sizeCopied 0, since CharArrayBufferUtil.copy
        // treats null text as length 0.
        CharArrayBufferUtil.copy(description, charArrayBuffer);
    }

    @Override
    public String getEventId() {
        return eventId;
    }

    @Override
    public Uri getIconImageUri() {
        return iconImageUri;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void getName(CharArrayBuffer charArrayBuffer) {
        CharArrayBufferUtil.copy(name, charArrayBuffer);
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    @Override
    public long getValue() {
        return value;
    }

    @Override
    public String getFormattedValue() {
        return formattedValue;
    }

    @Override
    public void getFormattedValue(CharArrayBuffer charArrayBuffer) {
        CharArrayBufferUtil.copy(formattedValue, charArrayBuffer);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    /**
     * Already a standalone copy, so freezing returns the same instance.
     */
    @Override
    public Event freeze() {
        return this;
    }
}
