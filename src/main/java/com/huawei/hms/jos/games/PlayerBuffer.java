/*
 * The player rows of a DataHolder (GameHmsClient.parsePlayerData builds a one-row holder); each row
 * is handed out as a PlayerRef.
 */
package com.huawei.hms.jos.games;

import com.huawei.hms.common.data.AbstractDataBuffer;
import com.huawei.hms.common.data.DataHolder;

public final class PlayerBuffer extends AbstractDataBuffer {
    public PlayerBuffer(DataHolder dataHolder) {
        super(dataHolder);
    }

    public Player get(int position) {
        return new PlayerRef(mDataHolder, position);
    }
}
