/*
 * Checks AdClickTracker's bookkeeping against the values it keeps in PreferenceStore. This covers
 * lifetime counts and times, the invalid-click count that quick returns raise, strike counts for
 * bursts and rapid repeats, the report sent to the server at the eighth strike, and the lifetime
 * ban. Tests put the tracker into a given state by writing preference keys directly, then read the
 * keys back.
 */
package app.ads;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import com.lanrovex.AdActivity;

@RunWith(RobolectricTestRunner.class)
public class AdClickTrackerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private PreferenceStore prefs;
    private AdClickTracker tracker;

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        prefs = PreferenceStore.getInstance(ctx);
        tracker = AdClickTracker.getInstance(ctx);
    }

    @After
    public void tearDown() throws Exception {
        Statics.reset();
    }

    /** A click after the stored invalid count and first and last click so many ms ago. */
    private void click(int invalid, long firstAgo, long lastAgo) {
        long now = System.currentTimeMillis();
        prefs.putInt("KEY_TOTAL_INVALID_AD_CLICKCOUNT_V2", invalid);
        prefs.putLong("KEY_FIRST_AD_CLICKTIME_V2", now - firstAgo);
        prefs.putLong("KEY_AD_CLICKTIME_V2", now - lastAgo);
        tracker.trackAdClick(null);
    }

    /** Strikes, active and passive counts. */
    private List<Integer> counts() {
        return Arrays.asList(prefs.getInt("KEY_SHOULD_APPLY_TEMPORARY_BAN_COUNT_V2"),
                prefs.getInt("KEY_ACTOR_ACTIVE_COUNT_V2"), prefs.getInt("KEY_ACTOR_PASSIVE_COUNT_V2"));
    }

    @Test
    public void clicksAreCountedAndTimedTillALifetimeBan() {
        long start = System.currentTimeMillis();
        tracker.trackAdClick(null);
        long first = prefs.getLong("KEY_FIRST_EVER_AD_CLICKTIME_V2", 0);
        tracker.trackAdClick(null);

        assertEquals(2, prefs.getInt("KEY_LIFETIME_TOTAL_AD_CLICKCOUNT_V2"));
        assertTrue(first >= start && first == prefs.getLong("KEY_FIRST_EVER_AD_CLICKTIME_V2", 0));
        assertTrue(prefs.getLong("KEY_AD_CLICKTIME_V2", 0) >= first);
        assertTrue(tracker.isAllowed());

        prefs.putBoolean("KEY_IMPOSE_LIFETIME_BAN_V2", true);
        List<Boolean> banned = new ArrayList<>();
        // With the ban set, the callback gets true and the click is not counted.
        tracker.trackAdClickWithCallback(null, banned::add);
        tracker.onReturnFromAd();
        assertEquals(Arrays.asList(true), banned);
        assertEquals(2, prefs.getInt("KEY_LIFETIME_TOTAL_AD_CLICKCOUNT_V2"));
        assertEquals(0, prefs.getInt("KEY_TOTAL_INVALID_AD_CLICKCOUNT_V2"));
        assertFalse(tracker.isAllowed());
    }

    @Test
    public void quickReturnRaisesTheInvalidCountAndTwoMinutesAwayLowersIt() {
        tracker.onReturnFromAd();
        // {ms since the click, invalid count before, after}
        for (int[] c : new int[][]{{1000, 0, 1}, {60000, 1, 1}, {200000, 1, 0}, {200000, 0, 0}}) {
            // The last row, 200 seconds away at a count of 0, shows that the count does not go
            // below zero.
            prefs.putInt("KEY_TOTAL_INVALID_AD_CLICKCOUNT_V2", c[1]);
            prefs.putLong("KEY_AD_CLICKTIME_V2", System.currentTimeMillis() - c[0]);
            tracker.onReturnFromAd();
            assertEquals(c[2], prefs.getInt("KEY_TOTAL_INVALID_AD_CLICKCOUNT_V2"));
        }
    }

    @Test
    public void burstAtAMultipleOfSixIsAnActiveStrikeRapidRepeatAtTwelveAPassiveOne() {
        click(5, 10000, 10000);
        click(6, 60000, 10000);
        click(12, 60000, 10000);
        assertEquals(Arrays.asList(0, 0, 0), counts());
        // Only a first click 10 seconds back at a multiple of six counts as a burst. The strike
        // and active counts go up, and the first-click time is cleared to 0.
        click(6, 10000, 10000);
        assertEquals(Arrays.asList(1, 1, 0), counts());
        assertEquals(0, prefs.getLong("KEY_FIRST_AD_CLICKTIME_V2", -1));
        // A last click 1 second back at 12 adds a passive strike. When the first click is also 1
        // second back, the next call counts as active instead.
        click(12, 60000, 1000);
        assertEquals(Arrays.asList(2, 1, 1), counts());
        click(12, 1000, 1000);
        assertEquals(Arrays.asList(3, 2, 1), counts());
    }

    @Test
    public void eighthStrikeSendsTheActorReportToTheServer() throws Exception {
        Statics.server(null);
        prefs.putInt("KEY_SHOULD_APPLY_TEMPORARY_BAN_COUNT_V2", 7);
        // Strikes go from 7 to the eighth, which posts the report; afterwards the stored strike
        // count reads 7 again.
        click(6, 10000, 10000);

        // The report reaches the server asynchronously, so the test waits for it.
        Statics.await(() -> !Statics.server.received("/actor-info").isEmpty());
        String report = Statics.server.received("/actor-info").get(0);
        assertTrue(report, report.startsWith("APP.NAME : Audio Collections\n") && report.contains("INVALID_AD_CLICKCOUNT : 6\nADCLICK.TOTAL_AD_CLICKCOUNT : 1\nADCLICK.ACTIVE_COUNT : 1\n"));
        assertEquals(Arrays.asList(7, 1, 0), counts());
    }

    @Test
    public void tapsWithQuickReturnsToAnAdScreenRaiseTheCountTillTheActorReport() throws Exception {
        Statics.server(null);
        // Pausing and resuming this screen plays the part of leaving for the ad and coming
        // straight back.
        ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class).setup();
        prefs.putInt("KEY_SHOULD_APPLY_TEMPORARY_BAN_COUNT_V2", 7);
        prefs.putInt("KEY_TOTAL_INVALID_AD_CLICKCOUNT_V2", 4);
        // The invalid count runs 4, 5, 6. The third click lands at 6 with seven strikes, so it is
        // the eighth strike and sends the report; its return then makes the count 7.
        for (int i = 0; i < 3; i++) {
            tracker.trackAdClick(null);
            screen.pause().resume();
        }
        assertEquals(7, prefs.getInt("KEY_TOTAL_INVALID_AD_CLICKCOUNT_V2"));
        Statics.await(() -> !Statics.server.received("/actor-info").isEmpty());
    }
}
