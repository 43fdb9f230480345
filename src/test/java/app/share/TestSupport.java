/*
 * Shared helpers for the share tests: reset wipes process-wide state, idle and await drive the
 * Robolectric main looper, and the rest read back what the screens produced, such as the newest
 * dialog, clipboard text, toast text and the shared intent. reset runs both before and after each
 * test, since static singletons and lists outlive a single test and would otherwise carry data
 * into the next.
 */
package app.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.greenapps.bangla_gojol_audio.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.ads.*;
import app.db.AppDatabase;
import standin.AppServer;

/** Clears the app's process-wide state between tests and reads what the screens show. */
final class TestSupport {
    private TestSupport() {}

    static void reset() throws Exception {
        // Releases the database held by AppDatabase before the other singletons are dropped.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).releaseDatabase();
        for (Class<?> c : new Class<?>[]{AppSettings.class, ApiManager.class, AdClickTracker.class, PreferenceStore.class}) {
            field(c, "instance").set(null, null);
        }
        for (String list : new String[]{"crossPromos", "globalPromos", "combinedPromos", "houseAdPromos"}) {
            ((List<?>) field(PromoHelper.class, list).get(null)).clear();
        }
        App.currentActivity = null;
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
    }

    static Field field(Class<?> c, String name) throws Exception {
        // getDeclaredField sees only fields declared on c itself, not inherited ones, and throws
        // NoSuchFieldException for a missing name.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 5 s. */
    static boolean await(Callable<Boolean> condition) throws Exception {
        // 100 rounds with a 50 ms sleep give about 5 seconds; each check follows an idle, so
        // main-thread work posted by a background result runs before the condition is read.
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static AlertDialog dialog() {
        idle();
        // Idling first lets a dialog shown by posted work appear, and the cast fails if the newest
        // dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static String clipboard() {
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The text of the latest toast with the app's own toast layout. */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.song_title)).getText().toString();
    }

    /** What the activity handed to the share chooser it started. */
    static Intent shared(Activity activity) {
        // The started activity is the chooser, and the inner send intent travels in its
        // EXTRA_INTENT; getNextStartedActivity also removes it from the queue.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The stand-in server on the app's port; other builds on this machine may hold it a while. */
    static AppServer startServer(File dataDir) throws Exception {
        // Retries binding port 8765 every 250 ms, up to 240 retries or about a minute, and
        // rethrows the BindException after that.
        for (int i = 0; ; i++) {
            try {
                AppServer server = new AppServer(8765, dataDir);
                server.start();
                return server;
            } catch (BindException e) {
                if (i >= 240) throw e;
                Thread.sleep(250);
            }
        }
    }
}
