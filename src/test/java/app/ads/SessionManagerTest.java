/*
 * Drives the session manager from a real activity that records which listener callbacks arrive and
 * in what order. Starting a session calls the host back, subscribes messaging topics and starts
 * the sync service; the sync's status broadcast later reaches the host, and synced settings become
 * cross promos. The tests also cover refusing a second start or a listener that is not an
 * activity, reloading cross promos only when their count changes, and pausing, which releases the
 * database and stops status delivery until the next start.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.libwork.libcommon.KPSyncService;

import java.lang.reflect.Proxy;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import app.db.AppDatabase;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    /** A screen that hosts the session and records its callbacks. */
    public static class Host extends AppCompatActivity implements PromoListener {
        /**
         * Callbacks are appended in arrival order, so tests compare whole sequences.
         */
        final List<String> calls = new ArrayList<>();
        @Override public void onClicked() { calls.add("clicked"); }
        @Override public void onDismissed() { calls.add("dismissed"); }
        @Override public void onFailed() { calls.add("failed"); }
        @Override public void onShown() { calls.add("shown"); }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private SessionManager session;
    private Host host;

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        session = SessionManager.getInstance();
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server and clears the singletons so nothing from this test reaches the next
        // one.
        Statics.reset();
    }

    @Test
    public void startSubscribesTopicsSyncsAndTheDoneStatusReachesTheHost() throws Exception {
        Statics.server("{\"settings\":{\"CROSS_PROMO_COUNT\":1,\"promo_value_1\":\"com.example.quran_audio\"},"
                + "\"categories\":[],\"collections\":[]}");
        session.start(host);
        // Start reports onClicked right away, before any sync has run.
        assertEquals(Arrays.asList("clicked"), host.calls);
        String topics = ShadowLog.getLogsForTag("FirebaseMessaging").toString();
        // Topics are checked through the FirebaseMessaging log lines: package name, all, news and
        // the uppercased time-zone id.
        for (String topic : new String[]{app.getPackageName(), "all", "news", PromoHelper.getTimeZoneId().toUpperCase()}) {
            assertTrue(topics, topics.contains("subscribed " + topic + "'"));
        }

        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(KPSyncService.class.getName(), sync.getComponent().getClassName());
        // Runs the started sync service by hand; it fetches the JSON written for the local server.
        Robolectric.buildService(KPSyncService.class, sync).create().startCommand(0, 1);
        // The result arrives asynchronously, so the main looper is run until the second callback
        // shows up.
        Statics.await(() -> host.calls.size() == 2);
        assertEquals(Arrays.asList("clicked", "dismissed"), host.calls);
        assertEquals("market://details?id=com.example.quran_audio", PromoHelperTest.links(PromoHelper.getCrossPromos(host)));
    }

    @Test
    public void secondStartReportsFailedAndDismissedAndANonActivityIsRefused() throws Exception {
        try {
            // A dynamic proxy implements the listener but is not an activity, so start must throw.
            session.start((PromoListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{PromoListener.class}, (p, m, a) -> null));
            fail();
        } catch (Exception notAnActivity) {
        }
        session.start(host);
        String first = App.sessionId;
        // Consumes the service started by the first start so the null check below sees only the
        // second start.
        shadowOf(app).getNextStartedService();
        session.start(host);
        // The second start reports failed then dismissed and starts no new sync, yet it still
        // gives a new session id.
        assertEquals(Arrays.asList("clicked", "failed", "dismissed"), host.calls);
        assertNull(shadowOf(app).getNextStartedService());
        assertNotEquals(first, App.sessionId);
    }

    @Test
    public void checkCrossPromoReloadsOnlyWhenTheCountsDiffer() throws Exception {
        PreferenceStore prefs = PreferenceStore.getInstance(host);
        prefs.putInt("CROSS_PROMO_COUNT", 1);
        prefs.putString("promo_value_1", "one");
        // Loads the cross list once with count 1 and value one.
        PromoHelper.getCrossPromos(host);
        prefs.putString("promo_value_1", "uno");
        session.checkCrossPromo(host);
        // The stored value changed but the count did not, so the list is not reloaded and still
        // shows one.
        assertEquals("market://details?id=one", PromoHelperTest.links(PromoHelper.getCrossPromos(host)));
        // The check also records the given activity as the current one.
        assertSame(host, App.currentActivity);

        prefs.putInt("CROSS_PROMO_COUNT", 2);
        prefs.putString("promo_value_2", "two");
        // The count is now 2, different from the loaded list's size, so the list is reloaded from
        // storage.
        session.checkCrossPromo(host);
        assertEquals("market://details?id=uno market://details?id=two", PromoHelperTest.links(PromoHelper.getCrossPromos(host)));
    }

    @Test
    public void onPauseReleasesTheDatabaseAndStopsListeningTillTheNextStart() throws Exception {
        session.start(host);
        AppDatabase database = AppDatabase.getInstance(host);
        session.onPause(host);
        // The same status broadcast that leads to onDismissed after a start.
        Intent done = new Intent("com.libwork.libcommon.BROADCAST").putExtra("com.libwork.libcommon.STATUS", 6);
        LocalBroadcastManager.getInstance(host).sendBroadcast(done);
        Statics.idle();
        // Pausing released the database, so getInstance now builds a new object.
        assertNotSame(database, AppDatabase.getInstance(host));
        // No dismissed callback arrives, so the receiver was removed by the pause.
        assertEquals(Arrays.asList("clicked"), host.calls);

        session.start(host);
        LocalBroadcastManager.getInstance(host).sendBroadcast(done);
        Statics.idle();
        assertEquals(Arrays.asList("clicked", "clicked", "dismissed"), host.calls);
    }
}
