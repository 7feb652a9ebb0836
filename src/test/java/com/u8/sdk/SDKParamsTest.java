/*
 * Checks SDKParams' typed getters and channel config filtering on a three-entry map.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class SDKParamsTest {
    // SDKParams: typed getters (missing: null, getInt 0), getBoolean, getChannelConfigs drops U8_ keys.
    @Test
    public void typedGettersAndChannelConfigs() {
        SDKParams params = new SDKParams(Map.of("U8_APPID", "7", "HuaWei_MustBtnOne", "TRUE", "off", "yes"));
        assertNull(params.getString("none"));
        assertNull(params.getLong("none"));
        assertNull(params.getBoolean("none"));
        // Only getInt gives a number for a missing key, namely 0, where the other getters give
        // null.
        assertEquals(0, params.getInt("none"));
        assertEquals(7, params.getInt("U8_APPID"));
        assertTrue(params.getBoolean("HuaWei_MustBtnOne"));
        // Only the text true, in any letter case, counts as true; "yes" gives false.
        assertFalse(params.getBoolean("off"));
        // Only U8_APPID carries the U8_ prefix, so the other two entries remain.
        assertEquals(Map.of("HuaWei_MustBtnOne", "TRUE", "off", "yes"), params.getChannelConfigs());
    }
}
