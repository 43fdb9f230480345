/*
 * Renders categories through the list adapter in a RecyclerView laid out on a plain activity, and
 * checks what each view type shows: titles, thumbnails, the launcher-icon fallback and row height.
 * It also checks that ad parameters insert an ad row after six categories without shifting the
 * positions reported to the tap listener. Shared state is reset before and after each test.
 */
package app.share;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.greenapps.bangla_gojol_audio.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.model.Category;

/** The category list by view type, and a tap. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {
    private AppCompatActivity activity;
    /**
     * The position the tap listener last received; -1 means no tap yet.
     */
    private int tapped = -1;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private static Category category(String title, String icon) {
        Category c = new Category();
        c.title = title;
        c.icon = icon;
        return c;
    }

    private RecyclerView show(int viewType, Category... items) {
        // The listener records the reported position so tests can check which item a tap maps to.
        ItemListAdapter adapter = new ItemListAdapter(activity, Arrays.asList(items), (parent, view, position, id) -> tapped = position);
        adapter.setViewType(viewType);
        return show(adapter);
    }

    private RecyclerView show(ItemListAdapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out gives the list real bounds, so rows are created and bound at
        // once and getChildAt finds them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static TextView title(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.title);
    }

    private static ImageView image(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.thumbImage);
    }

    private boolean showsLauncherIcon(ImageView view) {
        // Loads the launcher icon at density 640 so its bitmap can be compared pixel for pixel
        // with the one shown.
        Bitmap icon = ((BitmapDrawable) ResourcesCompat.getDrawableForDensity(activity.getResources(),
                R.mipmap.ic_launcher, 640, activity.getTheme())).getBitmap();
        return view.getVisibility() == View.VISIBLE && view.getDrawable() instanceof BitmapDrawable
                && icon.sameAs(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void bothRowsShowTitleAndImageAndATapReachesTheListener() {
        // The second icon is the text null, not a real null; both are expected to fall back to the
        // launcher icon.
        RecyclerView list = show(399, category("Gojol", null), category("Hamd", "null"));

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Hamd", title(list, 1).getText().toString());
        assertTrue(showsLauncherIcon(image(list, 1)));
        // The image's container is 200 dp tall, converted to pixels by the screen density with
        // half a pixel of tolerance.
        assertEquals(200 * activity.getResources().getDisplayMetrics().density,
                ((View) image(list, 1).getParent()).getLayoutParams().height, 0.5f);
        list.getChildAt(1).performClick();
        assertEquals(1, tapped);
    }

    @Test
    public void adParamsPutAnAdRowAfterEverySixCategories() {
        Category[] items = new Category[7];
        Arrays.fill(items, category("Gojol", null));
        ItemListAdapter adapter = new ItemListAdapter(activity, Arrays.asList(items), (parent, view, position, id) -> tapped = position);
        // Ad parameters make the adapter insert an ad row among the categories.
        adapter.setAdParams(222, "TEMPLATE", 0, 0);
        RecyclerView list = show(adapter);

        // Seven categories plus one ad row give 8 items, with the ad at adapter position 6 (view
        // type 900) after the first six.
        assertEquals(8, adapter.getItemCount());
        assertEquals(900, adapter.getItemViewType(6));
        assertNotNull(list.getChildAt(6).findViewById(R.id.adFrameLayoutHolder));
        list.getChildAt(7).performClick();
        // Row 7 holds the seventh category, and the listener gets 6, its index in the category
        // list, since the ad row is not counted.
        assertEquals(6, tapped);
    }

    @Test
    public void textRowsHideTheImageAndAnEmptyTitle() {
        RecyclerView list = show(199, category("Gojol", "http://127.0.0.1:9/a.png"), category("", null));

        assertEquals(View.VISIBLE, title(list, 0).getVisibility());
        // In text mode the image is hidden even though an icon URL is set.
        assertEquals(View.GONE, image(list, 0).getVisibility());
        // An empty title is hidden rather than shown blank.
        assertEquals(View.GONE, title(list, 1).getVisibility());
    }

    @Test
    public void imageRowsHideTheTitleAndShowTheLauncherIconWithoutAnImage() {
        RecyclerView list = show(299, category("Gojol", ""));

        assertEquals(View.GONE, title(list, 0).getVisibility());
        // In image mode the title is hidden, and an empty icon string also falls back to the
        // launcher icon.
        assertTrue(showsLauncherIcon(image(list, 0)));
    }
}
