/*
 * The game-service API for the signed-in player's profile, implemented by PlayersClientImpl.
 */
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;

public interface PlayersClient {
    /** The currently signed-in player, or a failed task when it cannot be had. */
    Task< Player > getCurrentPlayer();
}
