/*
 * Drives AppUtils.openCategoryItem against the app database and checks which screen, alert or
 * dialog follows from the stored data. The helpers write categories and collections through
 * AppDatabase. open taps the first top-level category and returns whatever activity was started,
 * and each test then checks either that intent or the latest dialog. A null intent means no
 * activity started, as in the tests where an alert or the share dialog appears instead.
 */
package app.share;

import static app.share.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.greenapps.bangla_gojol_audio.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.db.AppDatabase;
import app.model.Category;
import app.model.CollectionEntity;

/** AppUtils.openCategoryItem sends a tapped category to its screen, an alert or the share dialog. */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {
    private AppCompatActivity activity;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        reset();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        db = AppDatabase.getInstance(activity);
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    /**
     * A parent of 0 makes the category top level, which is what getCategoriesByParent(0) in open
     * looks up.
     */
    private void category(long id, long parent) {
        Category c = new Category();
        c.id = id;
        c.parentId = parent;
        c.title = "Category " + id;
        db.saveCategory(c);
    }

    /**
     * Every collection is filed under category 1, the category that open taps.
     */
    private void collection(long id, String content, String link) {
        CollectionEntity c = new CollectionEntity();
        c.id = id;
        c.categoryId = 1;
        c.content = content;
        c.link = link;
        db.saveCollection(c);
    }

    /** Taps top-level category 1 as the launcher does; it is stored as current first. */
    private Intent open() {
        category(1, 0);
        List<Category> top = db.getCategoriesByParent(0);
        AppUtils.openCategoryItem(activity, top, 0, null);
        idle();
        // These checks show that the tapped category becomes the current state whatever the
        // routing outcome.
        assertEquals(1, AppSettings.getInstance(activity).getCurrentState().categoryId);
        assertEquals("Category 1", AppSettings.getInstance(activity).getCurrentCategory().title);
        // getNextStartedActivity removes the intent it returns, so a later shared() call sees only
        // what starts after this point.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertNotConfiguredAlert() {
        // Reads the standard alert message view of the latest dialog; only the message's opening
        // sentence is required.
        String message = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("App is not configured properly."));
    }

    @Test
    public void aSingleHtmlCollectionOpensTheWebScreen() {
        collection(11, "<html><body>Gojol</body></html>", "");

        assertEquals("com.lanrovex.WebViewActivity", open().getComponent().getClassName());
        assertEquals(Long.valueOf(11), AppSettings.getInstance(activity).getCurrentCollection().id);
    }

    @Test
    public void aCategoryWithChildrenGetsTheAlertWhileItsImageScreenIsAbsent() {
        category(2, 1);

        assertNull(open());
        assertNotConfiguredAlert();
    }

    @Test
    public void aSingleAudioCollectionGoesToTheAudioScreenOnceItIsBuilt() {
        collection(11, "Gojol", "http://127.0.0.1:8765/files/gojol.mp3");

        Intent started = open();

        // classExists lets the test pass whether or not the audio screen is part of the build: if
        // it is present it must be started, otherwise the alert appears.
        if (AppUtils.classExists("com.lanrovex.AudioViewerActivity")) {
            assertEquals("com.lanrovex.AudioViewerActivity", started.getComponent().getClassName());
        } else {
            assertNull(started);
            assertNotConfiguredAlert();
        }
    }

    @Test
    public void severalCollectionsGetTheAlertWhileTheListScreenIsAbsent() {
        collection(11, "<p>one</p>", "");
        collection(12, "<p>two</p>", "");

        assertNull(open());
        assertNotConfiguredAlert();
    }

    @Test
    public void anEmptyCategoryOffersTheAppShareTextAndSharesTheEditedText() {
        // The trailing space is part of the expected text, so the comparison is exact.
        String summary = "Audio Collections https://play.google.com/store/apps/details?id="
                + activity.getPackageName() + " ";

        assertNull(open());
        assertEquals(summary, clipboard());
        AlertDialog dialog = dialog();
        EditText text = dialog.findViewById(R.id.textinhere);
        assertEquals(summary, text.getText().toString());

        text.setText("Listen!");
        // The positive button both shares the edited text and copies it again, as the two checks
        // below show.
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        assertEquals("Listen!", shared(activity).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Listen!", clipboard());
    }
}
