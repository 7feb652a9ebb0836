/*
 * Stand-in for HMS Core's com.huawei.hms.support.api.game.util.Utils: the game kit's SDK version
 * code, which the game-service clients report with each call.
 */
package com.huawei.hms.support.api.game.util;

import android.content.Context;

public final class Utils {
    /** The version code of this stand-in game kit. */
    private static final int SDK_VERSION_CODE = 50000300;

    private Utils() {
    }

    public static int getSDKVersionCode(Context context) {
        return SDK_VERSION_CODE;
    }
}
