/*
 * Checks where NativeAdHelper puts content in the message dialog layout under three conditions:
 * default connectivity with the default ad id, no active network, and a null native ad id. Each
 * test inflates a fresh layout, calls the helper and then drains the main looper before reading
 * the views. TestSupport.reset runs before and after each test so singleton state from one test
 * does not reach the next.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;

import com.greenapps.bangla_gojol_audio.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.ads.AdManager;
import app.templates.AdTemplateView;

/** A dialog's ad holder gets a native ad, else promos, else the placeholder. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdHelperTest {
    private AppCompatActivity activity;
    private LinearLayout layout;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Inflated with no parent, so the layout stands alone and the helper fills its
        // adFrameLayoutHolder, ad_container and adProgress views directly.
        layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.message_dialog, null);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private LinearLayout holder() {
        return layout.findViewById(R.id.adFrameLayoutHolder);
    }

    private void show() {
        // Any work the helper posts to the main looper must run before the assertions read the
        // layout, which is what the idle call does.
        NativeAdHelper.showNativeAd(activity, layout, 15);
        TestSupport.idle();
    }

    @Test
    public void onlineWithAdsTheNativeAdFillsTheAdContainer() {
        show();

        LinearLayout container = layout.findViewById(R.id.ad_container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdTemplateView);
        assertEquals(View.GONE, layout.findViewById(R.id.adProgress).getVisibility());
    }

    @Test
    public void offlineTheHolderShowsAnOfflinePromo() {
        TestSupport.offline();

        show();

        assertEquals(1, holder().getChildCount());
        String title = ((TextView) holder().findViewById(R.id.promo_title)).getText().toString();
        // Either promo title passes, because the test does not fix which of the two the helper
        // picks.
        assertTrue(title, Arrays.asList("Quran Audio", "Islamic Calendar").contains(title));
    }

    @Test
    public void withoutAdsOrPromosTheHolderShowsThePlaceholder() throws Exception {
        // Clears the private nativeAdId on the AdManager singleton by reflection, which leaves the
        // helper no ad to request.
        TestSupport.field(AdManager.class, "nativeAdId").set(AdManager.getInstance(), null);

        show();

        assertEquals(1, holder().getChildCount());
        // The placeholder is recognised as a single ImageView child scaled FIT_CENTER.
        assertEquals(ImageView.ScaleType.FIT_CENTER, ((ImageView) holder().getChildAt(0)).getScaleType());
    }
}
