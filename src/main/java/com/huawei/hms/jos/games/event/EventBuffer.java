/*
 * The event rows of a DataHolder built by GameHmsClient.parseEventData, in the order they were
 * parsed.
 */
package com.huawei.hms.jos.games.event;

import com.huawei.hms.common.data.AbstractDataBuffer;
import com.huawei.hms.common.data.DataHolder;

public final class EventBuffer extends AbstractDataBuffer {
    public EventBuffer(DataHolder dataHolder) {
        super(dataHolder);
    }
}
