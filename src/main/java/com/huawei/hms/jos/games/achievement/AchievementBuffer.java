/*
 * The achievement rows of a DataHolder built by GameHmsClient.parseAchievementData, in the order
 * they were parsed.
 */
package com.huawei.hms.jos.games.achievement;

import com.huawei.hms.common.data.AbstractDataBuffer;
import com.huawei.hms.common.data.DataHolder;

public final class AchievementBuffer extends AbstractDataBuffer {
    public AchievementBuffer(DataHolder dataHolder) {
        super(dataHolder);
    }
}
