/*
 * The event rows of a DataHolder built by GameHmsClient.parseEventData, in the order they were
 * parsed; each row is handed out as an EventRef.
 */
package com.huawei.hms.jos.games.event;

import com.huawei.hms.common.data.AbstractDataBuffer;
import com.huawei.hms.common.data.DataHolder;

public final class EventBuffer extends AbstractDataBuffer< Event > {
    public EventBuffer(DataHolder dataHolder) {
        super(dataHolder);
    }

    @Override
    public Event get(int position) {
        return new EventRef(mDataHolder, position);
    }
}
