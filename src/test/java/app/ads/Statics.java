/*
 * Resets the process-wide state held by the ads library, its preference and database singletons
 * and the shared image loader, so each Robolectric test starts fresh. It also offers test helpers:
 * reflective field access, switching the reported network on or off, running a local HTTP server
 * loaded with sync JSON, and pumping the main looper until a condition holds. reset should run
 * before each test builds anything.
 */
package app.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.*;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.db.AppDatabase;
import standin.AppServer;

/** The ads library keeps process-wide state that outlives each test's Application. */
public final class Statics {
    /**
     * The running server, if any; reset stops it so its port is free for the next test.
     */
    static AppServer server;

    public static void reset() throws Exception {
        if (server != null) {
            server.stop();
            server = null;
        }
        // Nulling these instance fields makes the next getInstance on each class create a new
        // object.
        for (Class<?> c : new Class<?>[]{AdClickTracker.class, AdManager.class, AdManager2.class, ApiManager.class, SessionManager.class, PreferenceStore.class}) {
            field(c, "instance").set(null, null);
        }
        // Without this flag reset, the session manager would treat the first start of a new test
        // as a second start.
        field(SessionManager.class, "initialized").set(null, false);
        // The broadcast manager keeps its first context and its receivers; clearing it stops
        // receivers from one test hearing broadcasts from the next.
        field(LocalBroadcastManager.class, "mInstance").set(null, null);
        // These static lists are shared, so they are cleared in place rather than replaced.
        for (String name : new String[]{"crossPromos", "globalPromos", "houseAdPromos", "combinedPromos", "installedPackages"}) {
            ((List<?>) field(PromoHelper.class, name).get(null)).clear();
        }
        // Drops the cached diagnostics so a new report is built from the current preferences.
        field(PromoHelper.class, "cachedDiagnostics").set(null, null);
        App.userDataPromptCountdown = 3;
        // Releases the database only when an instance already exists.
        if (field(AppDatabase.class, "instance").get(null) != null) {
            AppDatabase.getInstance(null).releaseDatabase();
        }
        // The loader refuses a second init, so a loader initialised earlier is destroyed first.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
    }

    static Field field(Class<?> c, String name) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, so private statics must
        // be named on their owner.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static void online(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Capabilities with no transport make the active network look unconnected; the Wi-Fi
        // transport makes it look online.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (on) {
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** The stand-in server on the app's port (api_base_url), with this sync data if any. */
    static void server(String syncJson) throws Exception {
        // Each call uses a new temp directory, so files from earlier tests are never served.
        File dir = Files.createTempDirectory("srv").toFile();
        if (syncJson != null) {
            // The server serves this file as the app's sync response; with null, the directory
            // stays empty.
            Files.write(new File(dir, "com.greenapps.bangla_gojol_audio.json").toPath(), syncJson.getBytes("UTF-8"));
        }
        // 8765 is the port the promo URLs and the api_base_url in these tests point to.
        server = new AppServer(8765, dir);
        server.start();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper till the condition holds, for up to 5 s. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms, running queued main-looper work between checks, until the condition
        // holds or 5 seconds pass.
        for (long end = System.currentTimeMillis() + 5000; !condition.call() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
        }
        // Checks once more so a timeout fails the test rather than passing quietly.
        assertTrue(condition.call());
    }

    static String text(View root, int id) {
        // Reads the text of a TextView found by id under the given view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
