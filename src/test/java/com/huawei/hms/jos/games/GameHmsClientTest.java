/*
 * Robolectric tests of GameHmsClient's JSON parsers and the game entity types. Each parser turns a
 * JSON array into a data buffer whose rows are read back through AchievementRef, EventRef or the
 * raw holder, and empty or malformed input gives null. Row views are also frozen or sent through a
 * Parcel and must keep their values after their buffers are released. The fixtures use
 * single-quoted JSON, which the parsers accept.
 */
package com.huawei.hms.jos.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.common.data.AbstractDataBuffer;
import com.huawei.hms.common.data.DataHolder;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.jos.games.achievement.AchievementEntity;
import com.huawei.hms.jos.games.achievement.AchievementRef;
import com.huawei.hms.jos.games.event.EventEntity;
import com.huawei.hms.jos.games.event.EventRef;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameHmsClientTest {
    /**
     * Player JSON holding every field that player() prints except the two image URIs, which come
     * from the account.
     */
    private static final String PLAYER = "{'playerId':'p1','displayName':'Ann','playerLevel':7,'signTs':'99','playerSign':'s'}";
    /**
     * The first row fills every field, with a timestamp of 5000000000, past the int range, so it
     * must survive as a long; the second row holds only an id.
     */
    private static final String ACHIEVEMENTS = "[{'achievementId':'a1','type':1,'state':2,'totalSteps':12345,"
            + "'currentSteps':3,'unlockedImageUrl':'u:1','lastUpdatedTimestamp':5000000000},{'achievementId':'a2'}]";
    /**
     * The 5000000000 value also tests long handling; state 2 reads back as visible and state 1 as
     * not.
     */
    private static final String EVENTS = "[{'eventId':'e1','value':5000000000,'formattedValue':'5G','state':2},{'state':1}]";
    /**
     * The account's icon URI i:1 becomes the player's icon; the hi-res URI is the same text with
     * &1080 appended.
     */
    private static final SignInHuaweiId ACCOUNT = new SignInHuaweiId("p1", "Ann", "t", Uri.parse("i:1"));

    private final GameHmsClient client = new GameHmsClient(RuntimeEnvironment.getApplication(),
            new ClientSettings("p"), null, null);

    /**
     * Flattens a player into one space-separated line, so two players can be compared in a single
     * assertEquals.
     */
    private static String player(Player p) {
        return p.getPlayerId() + " " + p.getDisplayName() + " " + p.getLevelInfo().getCurrentLevel().getLevelNumber()
                + " " + p.getSignTs() + " " + p.getPlayerSign() + " " + p.getIconImageUri() + " " + p.getHiResImageUri();
    }

    // The project reads no rows of these buffers; the tests read them through the holder.
    private static DataHolder holder(AbstractDataBuffer buffer) throws ReflectiveOperationException {
        // Reads the buffer's private mDataHolder by reflection, so renaming that field breaks
        // these tests.
        var field = AbstractDataBuffer.class.getDeclaredField("mDataHolder");
        field.setAccessible(true);
        return (DataHolder) field.get(buffer);
    }

    // Each parser's buffer reads back the rows it was given, in order; bad or empty input gives null.
    @Test
    public void parsersReadBackTheirRows() throws ReflectiveOperationException {
        Player p = client.parsePlayerData(ACCOUNT, PLAYER).get(0);
        assertEquals("p1 Ann 7 99 s i:1 i:1&1080", player(p));
        // Without an account, both image URIs print as null.
        assertEquals("p1 Ann 7 99 s null null", player(client.parsePlayerData(null, PLAYER).get(0)));

        var achievements = client.parseAchievementData(ACHIEVEMENTS, p);
        var a = new AchievementRef(holder(achievements), 0);
        // The count of 2 includes the bare second row; the formatted current steps come out as the
        // plain number 3.
        assertEquals("2 a1 1 2 12345 3 3 u:1 5000000000", achievements.getCount() + " " + a.getAchievementId() + " "
                + a.getType() + " " + a.getState() + " " + a.getTotalSteps() + " " + a.getCurrentSteps() + " "
                + a.getFormattedCurrentSteps() + " " + a.getUnlockedImageUri() + " " + a.getLastUpdatedTimestamp());
        // Each achievement row carries the player that was passed to the parser.
        assertEquals(player(p), player(a.getPlayer()));

        var events = client.parseEventData(EVENTS, null);
        var e = new EventRef(holder(events), 0);
        assertEquals("2 e1 5000000000 5G true false", events.getCount() + " " + e.getEventId() + " " + e.getValue()
                + " " + e.getFormattedValue() + " " + e.isVisible() + " " + new EventRef(holder(events), 1).isVisible());

        var orders = client.parseProductOrderInfo(
                "[{'tradeId':'t','productNo':'n','orderId':'o','sign':'g'},{'orderId':'o2'}]");
        // Order rows are read straight from the holder under snake_case column names, not the
        // camelCase JSON keys.
        var o = holder(orders);
        assertEquals("t n o g o2", o.getString("trade_id", 0) + " " + o.getString("product_no", 0) + " "
                + o.getString("order_id", 0) + " " + o.getString("sign", 0) + " " + o.getString("order_id", 1));

        assertNull(client.parsePlayerData(ACCOUNT, ""));
        assertNull(client.parsePlayerData(ACCOUNT, "[1]"));
        // For these three parsers, an empty string, an empty array, an array of non-objects, and a
        // bare object all give null.
        for (String bad : new String[] {"", "[]", "[1]", "{}"}) {
            assertNull(bad, client.parseAchievementData(bad, p));
            assertNull(bad, client.parseEventData(bad, p));
            assertNull(bad, client.parseProductOrderInfo(bad));
        }
    }

    /**
     * Writes the value, then rewinds to position 0 so that createFromParcel reads from the start
     * of what was written.
     */
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    // Row views freeze into copies that outlive the released buffer and go through a parcel; fromJson.
    @Test
    public void rowViewsFreezeAndParcel() throws ReflectiveOperationException {
        PlayerBuffer players = client.parsePlayerData(ACCOUNT, PLAYER);
        Player ref = players.get(0);
        String expected = player(ref);
        var achievements = client.parseAchievementData(ACHIEVEMENTS, ref);
        // These copies are made before the buffers are released, so the later checks show they
        // hold their own data.
        var a = roundTrip(new AchievementRef(holder(achievements), 0), AchievementEntity.CREATOR);
        var e = roundTrip(new EventRef(holder(client.parseEventData(EVENTS, ref)), 0), EventEntity.CREATOR);
        Player frozen = ref.freeze();
        players.release();
        achievements.release();
        // After release the ref reports invalid data, yet the player frozen earlier still prints
        // the same line.
        assertFalse(ref.isDataValid());
        assertEquals(expected, player(frozen));
        assertEquals("a1 12345 u:1 5000000000", a.getAchievementId() + " " + a.getTotalSteps() + " "
                + a.getUnlockedImageUri() + " " + a.getLastUpdatedTimestamp());
        assertEquals(expected, player(a.getPlayer()));
        assertEquals("e1 5000000000 true", e.getEventId() + " " + e.getValue() + " " + e.isVisible());
        assertEquals(expected, player(e.getPlayer()));

        // fromJson takes the icon from the JSON itself; the hi-res URI prints as an empty string
        // here, not null.
        assertEquals("p1 Ann 7 99 s i:1 ", player(PlayerEntity.fromJson(PLAYER.replace("}", ",'iconImageUri':'i:1'}"))));
        assertNull(PlayerEntity.fromJson("not json"));
    }
}
