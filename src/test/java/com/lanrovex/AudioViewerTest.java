/*
 * Seeds the app database with a root category whose two child categories each hold one audio item.
 * Both audio URLs are registered with Robolectric's media player. Each test routes from a plain
 * host activity through AppUtils.openCategoryItem into AudioViewerActivity for the second child.
 * It then checks the audio list, playback, the ad frame or the share buttons, whose outgoing
 * intent the tests poll for. Where a share target app is needed, it is registered in the shadow
 * package manager.
 */
package com.lanrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.greenapps.bangla_gojol_audio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.List;

import app.db.AppDatabase;
import app.model.Category;
import app.model.CollectionEntity;
import app.share.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class AudioViewerTest {
    private Application app;
    private List<Category> categories;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With this granted in the shadow app, permission checks for storage writes pass.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDatabase database = AppDatabase.getInstance(app);
        // Tables are reset before seeding so that leftover rows cannot change the counts asserted
        // below.
        database.resetTables();
        saveCategory(database, 1L, 0L, "Gojol");
        saveCategory(database, 2L, 1L, "Morning");
        saveCategory(database, 3L, 1L, "Evening");
        saveCollection(database, 20L, 2L, "Morning song", "http://127.0.0.1:8765/files/morning.mp3");
        saveCollection(database, 30L, 3L, "Evening song", "http://127.0.0.1:8765/files/evening.mp3");
        for (String url : new String[]{"http://127.0.0.1:8765/files/morning.mp3", "http://127.0.0.1:8765/files/evening.mp3"}) {
            // MediaInfo(60000, 0) gives each URL a duration of 60,000 ms and no preparation delay.
            // The shadow player accepts only data sources registered like this.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // Categories 2 and 3 sit under parent 1, and the tests expect Morning at index 0 and
        // Evening at index 1.
        categories = database.getCategoriesByParent(1);
    }

    private static void saveCategory(AppDatabase database, Long id, long parent, String title) {
        Category category = new Category();
        category.id = id;
        category.parentId = parent;
        category.title = title;
        // The sort weight reuses the id, so weight order matches id order: Morning (2) before
        // Evening (3).
        category.sortWeight = id;
        database.saveCategory(category);
    }

    private static void saveCollection(AppDatabase database, Long id, long category, String content, String link) {
        CollectionEntity collection = new CollectionEntity();
        collection.id = id;
        collection.categoryId = category;
        collection.content = content;
        collection.link = link;
        database.saveCollection(collection);
    }

    /**
     * Index 1 picks Evening. The host's started intent must target AudioViewerActivity and is
     * replayed into a real activity. The idle afterwards runs the work it posted during startup.
     */
    private AudioViewerActivity openSecondCategory() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppUtils.openCategoryItem(host, categories, 1, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AudioViewerActivity.class.getName(), intent.getComponent().getClassName());
        AudioViewerActivity activity = Robolectric.buildActivity(AudioViewerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent shareAfterSave(AudioViewerActivity activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        // Polls up to 100 rounds of 20 ms, about 2 s, idling the main looper each round and
        // sleeping so that work off the main looper can progress. It returns the first activity
        // started.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing was shared");
    }

    @Test
    public void routedAudioCollectionIsListedPlayedAndShared() throws Exception {
        AudioViewerActivity activity = openSecondCategory();

        ListView list = activity.findViewById(R.id.audioList);
        // Although Evening was chosen, the list holds both songs, Evening is current and playing,
        // and a child in the ad holder shows that an ad view was added.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Evening song", activity.jcPlayerView.getCurrentAudio().getTitle());
        assertTrue(activity.jcPlayerView.isPlaying());
        assertTrue(((ViewGroup) activity.findViewById(R.id.adFrameLayoutHolder)).getChildCount() > 0);

        // The common share button is expected to start a chooser. Its inner intent carries text
        // beginning with the song title and ending with the package name, plus a stream extra.
        Intent chooser = shareAfterSave(activity, R.id.commonshareBtn);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I am listening to Evening song"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void facebookShareFallsBackToChooserWithoutTheApp() throws Exception {
        AudioViewerActivity activity = openSecondCategory();
        // With no app registered for this share, the button falls back to a chooser and shows the
        // selected_notfound toast.
        Intent chooser = shareAfterSave(activity, R.id.fbshareBtn);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.selected_notfound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookShareGoesToTheInstalledApp() throws Exception {
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(facebook);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(facebook, filter);

        AudioViewerActivity activity = openSecondCategory();
        Intent share = shareAfterSave(activity, R.id.fbshareBtn);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
    }

    @Test
    public void playOnATrackThatFailedToLoadDoesNothing() {
        // Making the Evening URL throw IOException makes loading the current track fail.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1:8765/files/evening.mp3"), new IOException("unreachable"));
        AudioViewerActivity activity = openSecondCategory();
        // Child 1 of the player view is taken to be the button row, and its child 1 the play
        // button. After the click nothing may play, and the button must still read player_play.
        ViewGroup buttons = (ViewGroup) activity.jcPlayerView.getChildAt(1);
        buttons.getChildAt(1).performClick();
        assertFalse(activity.jcPlayerView.isPlaying());
        assertEquals(app.getString(R.string.player_play), ((TextView) buttons.getChildAt(1)).getText().toString());
    }
}
