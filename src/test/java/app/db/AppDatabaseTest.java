/*
 * Saves categories and collections through the app database and checks upserts, ordering, the
 * sibling and image lookups, display modes, audio lists, partial updates and persistence across
 * release. Each helper saves the entity it builds, so tests set up data in a few calls. The
 * database is obtained once per test instance and released after each test, so the next test opens
 * a new one.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Category;
import app.model.CollectionEntity;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Built when the test object is created; tearDown releases it so the next test instance gets
     * its own.
     */
    private final AppDatabase db = AppDatabase.getInstance(ctx);

    @After
    public void tearDown() {
        // Goes through getInstance in case a test replaced the instance by releasing and
        // reopening.
        AppDatabase.getInstance(ctx).releaseDatabase();
    }

    private Category cat(long id, long parent, String icon, String title, long weight) {
        Category c = new Category();
        c.id = id;
        c.parentId = parent;
        c.icon = icon;
        c.title = title;
        c.sortWeight = weight;
        db.saveCategory(c);
        return c;
    }

    private CollectionEntity col(long id, long catId, String link, long up, String fav) {
        CollectionEntity c = new CollectionEntity();
        c.id = id;
        c.categoryId = catId;
        c.content = "text " + id;
        c.link = link;
        c.totalUpVote = up;
        c.userFav = fav;
        db.saveCollection(c);
        return c;
    }

    private static List<Long> ids(Object list) {
        List<Long> ids = new ArrayList<>();
        for (Object o : (List<?>) list) {
            ids.add(o instanceof Category ? ((Category) o).id : ((CollectionEntity) o).id);
        }
        return ids;
    }

    @Test
    public void categoriesAreUpsertedAndListedByWeight() {
        cat(11, 1, "ic", "Old", 9);
        // Saving id 11 again replaces the row: one category remains, with the new title and
        // weight.
        cat(11, 1, "ic", "A", 1);
        assertEquals(1, db.countCategories());
        assertEquals("A", db.getCategoriesByParent(1).get(0).title);
        assertEquals(1, db.getCategoriesByParent(1).get(0).sortWeight);

        Category c10 = cat(10, 1, "icon_10.png", "C", 3);
        cat(12, 1, "icon_12.png", "B", 2);
        cat(20, 12, "x", "D", 1);
        // Children of parent 1 come back by ascending sortWeight: 11 (1), 12 (2), 10 (3); 20
        // belongs to parent 12.
        assertEquals(Arrays.asList(11L, 12L, 10L), ids(db.getCategoriesByParent(1)));

        SimpleArrayMap<String, Object> siblings = db.getSiblingCategories(c10);
        // Of the three children of 1, only 11 and 10 come back as siblings; 12, the only one with
        // a child, does not. 10 is at index 1.
        assertEquals(Arrays.asList(11L, 10L), ids(siblings.get("cat_list")));
        assertEquals(1, siblings.get("cat_pos"));

        SimpleArrayMap<String, Object> images = db.getCategoryImageList(1, 10);
        // Here 11 is left out and 12 and 10 are returned in weight order, with 10 at index 1.
        assertEquals(Arrays.asList(12L, 10L), ids(images.get("cat_img_list")));
        assertEquals(1, images.get("cat_img_pos"));
    }

    @Test
    public void displayModeFollowsChildren() {
        Category both = cat(1, 0, null, "Both", 1);
        Category icons = cat(2, 0, null, "Icons", 2);
        Category titles = cat(3, 0, null, "Titles", 3);
        Category leaf = cat(4, 0, null, "Leaf", 4);
        cat(10, 1, "icon_10.png", "A", 1);
        cat(11, 1, "ic", "B", 2);
        cat(20, 2, "icon_20.png", "", 1);
        cat(30, 3, "ic", "C", 1);
        // Parent 1's children are 10 (icon_10.png, title A) and 11 (ic, title B), giving 399.
        assertEquals(399, db.getCategoryDisplayMode(both));
        // The only child, 20, has icon_20.png and an empty title, giving 299.
        assertEquals(299, db.getCategoryDisplayMode(icons));
        // The only child, 30, has icon ic and title C, giving 199; a category with no children
        // gives 0.
        assertEquals(199, db.getCategoryDisplayMode(titles));
        assertEquals(0, db.getCategoryDisplayMode(leaf));
    }

    @Test
    public void collectionsAreQueriedAndOrderedByVotes() {
        Category c11 = cat(11, 1, "ic", "A", 1);
        cat(10, 1, "ic", "B", 2);
        cat(30, 2, "ic", "C", 1);
        col(1, 10, "a.mp3", 5, "true");
        col(2, 11, "https://example.org/page", 9, "false");
        CollectionEntity c3 = col(3, 11, "b.ogg", 7, "true");
        col(4, 30, "c.wav", 1, null);

        List<CollectionEntity> all = db.getAllCollections();
        // Ordered by descending upvotes: 2 (9), 3 (7), 1 (5), 4 (1).
        assertEquals(Arrays.asList(2L, 3L, 1L, 4L), ids(all));
        assertEquals("text 2", all.get(0).content);
        assertEquals("https://example.org/page", all.get(0).link);
        // Only rows whose userFav is the text true, still by votes; the null and false rows are
        // excluded.
        assertEquals(Arrays.asList(3L, 1L), ids(db.getFavoriteCollections()));
        assertEquals(Arrays.asList(2L, 3L), ids(db.getCollectionsByCategory(11)));
        // The top 2 by votes are the first two of the full ordering.
        assertEquals(Arrays.asList(2L, 3L), ids(db.getTopCollections(2)));

        // Returns 1 and 3 but not 2, which has a web-page link, nor 4, whose category 30 sits
        // under parent 2 rather than parent 1.
        SimpleArrayMap<String, Object> audio = db.getAudioCollections(c11, c3);
        List<Long> audioIds = ids(audio.get("col_audio_list"));
        // Order is not fixed, so sets are compared, and the position must match wherever 3 ended
        // up.
        assertEquals(new HashSet<>(Arrays.asList(1L, 3L)), new HashSet<>(audioIds));
        assertEquals(audioIds.indexOf(3L), audio.get("col_audio_pos"));

        // With no category, every audio-linked collection is returned, 4 included.
        audio = db.getAudioCollections(null, c3);
        assertEquals(new HashSet<>(Arrays.asList(1L, 3L, 4L)),
                new HashSet<>(ids(audio.get("col_audio_list"))));
    }

    @Test
    public void updateKeepsStoredTextForEmptyFields() {
        cat(10, 1, "ic", "A", 1);
        CollectionEntity c = col(1, 10, "a.mp3", 5, "true");
        c.content = "";
        c.link = null;
        c.totalUpVote = 42;
        // An empty content and a null link keep the stored text, while the vote count is
        // overwritten; one row is updated.
        assertEquals(1, db.updateCollection(c));

        CollectionEntity stored = db.getAllCollections().get(0);
        assertEquals("text 1", stored.content);
        assertEquals("a.mp3", stored.link);
        assertEquals(42, stored.totalUpVote);

        c.id = 99L;
        // No row has id 99, so the count of updated rows is 0.
        assertEquals(0, db.updateCollection(c));
    }

    @Test
    public void dataSurvivesReleaseAndResetEmptiesTables() {
        cat(10, 1, "ic", "A", 1);
        col(1, 10, "a.mp3", 5, null);
        db.releaseDatabase();

        // Reopening after release reads the rows saved before, so data lives in storage and not in
        // the released object.
        AppDatabase again = AppDatabase.getInstance(ctx);
        assertEquals(1, again.countCategories());
        again.resetTables();
        assertEquals(0, again.countCategories());
        assertTrue(again.getAllCollections().isEmpty());
    }
}
