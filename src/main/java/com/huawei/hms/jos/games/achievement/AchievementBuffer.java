/*
 * The achievement rows of a DataHolder built by GameHmsClient.parseAchievementData, in the order
 * they were parsed; each row is handed out as an AchievementRef.
 */
package com.huawei.hms.jos.games.achievement;

import com.huawei.hms.common.data.AbstractDataBuffer;
import com.huawei.hms.common.data.DataHolder;

public final class AchievementBuffer extends AbstractDataBuffer< Achievement > {
    public AchievementBuffer(DataHolder dataHolder) {
        super(dataHolder);
    }

    @Override
    public Achievement get(int position) {
        return new AchievementRef(mDataHolder, position);
    }
}
