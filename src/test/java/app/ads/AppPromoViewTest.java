/*
 * Checks AppPromoView in its two forms: a single promoted app bound into the holder, and, when the
 * user is suspended, a RecyclerView listing every app. A tap should open the app's link with a
 * referrer built from the hash of this package name. Offline, a tap instead shows a dialog
 * offering the device settings. The load callback records whether anything was shown.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppPromoViewTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    private LinearLayout holder;
    private final List<Boolean> loaded = new ArrayList<>();
    private final AppPromoView view = new AppPromoView();

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        activity = Robolectric.buildActivity(SessionManagerTest.Host.class).setup().get();
        holder = new LinearLayout(activity);
        // The holder is the screen's content, so real touch events dispatched through the window
        // reach it.
        activity.setContentView(holder);
        view.setHolderView(holder);
        view.setLoadCallback(loaded::add);
        view.setApps(Arrays.asList(item("Quran", "market://details?id=q"), item("Naat", "http://127.0.0.1/n?id=n")));
    }

    static AdItem item(String title, String link) {
        // Subtitle and text are the title plus " sub" and " text", so each app's fields can be
        // told apart in assertions.
        return new AdItem(title, "Install", link, "", "", title + " sub", title + " text", "", "");
    }

    /** The link opened, less its hashed referrer. */
    private String opened() throws Exception {
        String link = shadowOf(app).getNextStartedActivity().getDataString();
        String[] parts = link.split("&referrer=utm_source%3D");
        assertEquals(PromoHelper.sha256(app.getPackageName()), parts[1]);
        return parts[0];
    }

    @Test
    public void singleAppIsShownAndItsTapOpensTheLinkOrOfflineTheDialog() throws Exception {
        // An empty list shows nothing and reports false; the one-app list that follows reports
        // true.
        view.setApps(new ArrayList<AdItem>());
        view.showPromo(activity);
        view.setApps(Arrays.asList(item("Quran", "market://details?id=q")));
        view.showPromo(activity);
        assertEquals(1, holder.getChildCount());
        assertEquals("Quran|Quran text|Install", Statics.text(holder, IdRes.TITLE_ID) + "|"
                + Statics.text(holder, IdRes.DESCRIPTION_ID) + "|" + Statics.text(holder, IdRes.BUTTON_ID));
        assertEquals(Arrays.asList(false, true), loaded);

        holder.findViewById(IdRes.BUTTON_ID).performClick();
        assertEquals("market://details?id=q", opened());
        Statics.online(false);
        holder.findViewById(IdRes.IMAGE_ID).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Connect to the internet to see this app", Statics.text(dialog.getWindow().getDecorView(), IdRes.titleText));
        // The positive button opens the system settings and closes the dialog.
        dialog.findViewById(IdRes.positiveButton).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void suspendedListsEveryAppAndARowTapOpensIt() throws Exception {
        PreferenceStore.getInstance(activity).putBoolean("SUSPENDED", true);
        view.setSpanCount(2);
        view.showPromo(activity);
        Statics.idle();

        RecyclerView recycler = holder.findViewById(IdRes.RECYCLER_ID);
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals(Arrays.asList(true), loaded);
        View row = recycler.getLayoutManager().findViewByPosition(1);
        assertEquals("Naat sub", Statics.text(row, IdRes.SUBTITLE_ID));
        // A tap on the row's Install button reaches the row.
        int[] at = new int[2];
        // A down and an up at the button's window position plus 5 pixels land inside it, so the
        // tap takes the normal touch path instead of calling performClick on the button.
        row.findViewById(IdRes.BUTTON_ID).getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
        }
        Statics.idle();
        assertEquals("http://127.0.0.1/n?id=n", opened());
        Statics.online(false);
        // Offline, tapping the row shows the dialog instead of opening the link.
        row.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
