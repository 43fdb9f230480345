/*
 * Exercises RatingDialogFragment under Robolectric. Each test shows the dialog on a
 * FragmentActivity and advances the paused main looper until getRatingEnabled reports that the
 * star intro has ended. It then taps rating groups and reads back drawables, texts and visibility.
 * setUp swaps in Lottie's executor and the windows-visible property, and tearDown restores both.
 * The value given to create is the lowest rating that gets the high-rating button text: 4 without
 * arguments.
 */
package rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieTask;
import java.time.Duration;
import java.util.concurrent.Executor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogFragmentTest {
    /**
     * Index i holds star i + 1 and its tappable group, so tap(fragment, r) clicks GROUPS[r - 1].
     */
    private static final int[] STARS = {Ids.star1, Ids.star2, Ids.star3, Ids.star4, Ids.star5};
    private static final int[] GROUPS = {Ids.ratingGroup1, Ids.ratingGroup2, Ids.ratingGroup3,
            Ids.ratingGroup4, Ids.ratingGroup5};

    // Robolectric marks windows GONE unless told otherwise, and Lottie plays only while its
    // drawable is visible: without this the star intro never runs.
    private static final String WINDOWS_VISIBLE = "robolectric.areWindowsMarkedVisible";

    /**
     * Keeps the shared default executor so that tearDown can restore it after setUp replaces it.
     */
    private final Executor lottieExecutor = LottieTask.EXECUTOR;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        System.setProperty(WINDOWS_VISIBLE, "true");
        // Parse the Lottie compositions on the calling thread, so the paused looper sees them.
        LottieTask.EXECUTOR = Runnable::run;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(WINDOWS_VISIBLE);
        LottieTask.EXECUTOR = lottieExecutor;
    }

    /**
     * Advances the paused main looper's clock by ms and runs each task that falls due within that
     * span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Shows the dialog and runs the looper until the star intro has ended. */
    private RatingDialogFragment open(RatingDialogFragment fragment) {
        fragment.show(activity.getSupportFragmentManager(), "rating");
        // Allows at most 100 × 50 ms = 5 s of looper time. The assert below fails if the intro has
        // not ended by then.
        for (int i = 0; i < 100 && !fragment.getRatingEnabled(); i++) {
            idle(50);
        }
        assertTrue("intro ended", fragment.getRatingEnabled());
        return fragment;
    }

    /**
     * Looks in the dialog's own window, because the dialog's views are not in the activity's
     * hierarchy.
     */
    private static <T extends View> T view(RatingDialogFragment fragment, int id) {
        return fragment.requireDialog().findViewById(id);
    }

    /**
     * Reads, through the shadow, the resource id the drawable was created from, which tells the
     * star and feedback states apart.
     */
    private static int drawableRes(RatingDialogFragment fragment, int id) {
        return shadowOf(((ImageView) view(fragment, id)).getDrawable()).getCreatedFromResId();
    }

    private String text(RatingDialogFragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    private void tap(RatingDialogFragment fragment, int rating) {
        view(fragment, GROUPS[rating - 1]).performClick();
        // Half a second of looper time lets the tap's animations and view updates finish before
        // the asserts.
        idle(500);
    }

    @Test
    public void introThenTapFillsStarsAndRateButtonHandsOverTheRating() {
        // A one-element array lets the lambda write the rating back. A value of 0 means the
        // listener never ran.
        int[] rated = {0};
        RatingDialogFragment fragment = RatingDialogFragment.Companion.create(4);
        fragment.setRatingListener(rating -> rated[0] = rating);
        open(fragment);
        fragment.requireDialog().onBackPressed();
        assertTrue(fragment.requireDialog().isShowing());

        // Every star played its intro to the end, then all were emptied, star 5 with its own drawable.
        for (int i = 0; i < 5; i++) {
            assertEquals(1f, ((LottieAnimationView) view(fragment, STARS[i])).getProgress(), 0f);
            assertEquals(i < 4 ? Drawables.starEmpty : Drawables.starEmptyLast, drawableRes(fragment, STARS[i]));
        }
        // Star 5 ends the intro turned a full 360 degrees.
        assertEquals(360f, view(fragment, Ids.star5).getRotation(), 0f);

        View rate = view(fragment, Ids.rateButton);
        // With no star chosen, the rate button is disabled, so the click reaches no listener and
        // rated stays 0.
        assertFalse(rate.isEnabled());
        rate.performClick();
        idle(1000);
        assertTrue(fragment.requireDialog().isShowing());
        assertEquals(0, rated[0]);

        // Rating 2 fills stars 1 and 2 and leaves the rest empty. It hides the title for the
        // feedback block, and because 2 is below the minimum of 4 it shows the low-rating title
        // and button text.
        tap(fragment, 2);
        assertEquals(Drawables.starFilled, drawableRes(fragment, Ids.star1));
        assertEquals(Drawables.starFilled, drawableRes(fragment, Ids.star2));
        assertEquals(Drawables.starEmpty, drawableRes(fragment, Ids.star3));
        assertEquals(Drawables.starEmptyLast, drawableRes(fragment, Ids.star5));
        assertEquals(Drawables.feedbackRating2, drawableRes(fragment, Ids.feedbackImage));
        assertEquals(View.GONE, view(fragment, Ids.title).getVisibility());
        assertEquals(View.VISIBLE, view(fragment, Ids.feedbackContainer).getVisibility());
        assertEquals(activity.getString(AdClickSender.lowRatingTitle), text(fragment, Ids.feedbackTitle));
        assertEquals(activity.getString(AdClickSender.buttonTextLowRating), text(fragment, Ids.rateButton));
        assertTrue(rate.isEnabled());

        // With a rating chosen, the click hands 2 to the listener, dismisses the dialog and
        // removes the fragment from the manager.
        rate.performClick();
        idle(1000);
        assertEquals(2, rated[0]);
        assertNull(fragment.getDialog());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("rating"));
    }

    @Test
    public void imageAndTitleSplitAtThreeButtonTextAtMin() {
        RatingDialogFragment fragment = open(RatingDialogFragment.Companion.create(5));
        String low = activity.getString(AdClickSender.buttonTextLowRating);

        // With minimum 5, rating 3 gets the low title and low button text. Rating 4 gets the high
        // title but still the low button text. Only 5 gets the high button text.
        tap(fragment, 3);
        assertEquals(Drawables.feedbackRating3, drawableRes(fragment, Ids.feedbackImage));
        assertEquals(activity.getString(AdClickSender.lowRatingTitle), text(fragment, Ids.feedbackTitle));
        assertEquals(low, text(fragment, Ids.rateButton));

        tap(fragment, 4);
        assertEquals(Drawables.feedbackRating4, drawableRes(fragment, Ids.feedbackImage));
        assertEquals(activity.getString(AdClickSender.highRatingTitle), text(fragment, Ids.feedbackTitle));
        assertEquals(low, text(fragment, Ids.rateButton));

        tap(fragment, 5);
        assertEquals(Drawables.feedbackRating5, drawableRes(fragment, Ids.feedbackImage));
        assertEquals(activity.getString(AdClickSender.buttonTextHighRating), text(fragment, Ids.rateButton));
    }

    @Test
    public void starsCanBeTappedWhenTheAnimatorCallsOnlyTheOneArgumentEnd() {
        RatingDialogFragment fragment = RatingDialogFragment.Companion.create(4);
        // Lottie calls the one-argument onAnimationEnd below API 26.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is faked as 25 only while the intro runs, and it is restored in finally so that
        // later code sees the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            open(fragment);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        tap(fragment, 3);
        assertEquals(Drawables.starFilled, drawableRes(fragment, Ids.star3));
        assertTrue(view(fragment, Ids.rateButton).isEnabled());
    }

    @Test
    public void withoutArgumentsTheMinimumStaysFour() {
        // Built without arguments, rating 3 still gets the low and 4 the high button text, as with
        // create(4).
        RatingDialogFragment fragment = open(new RatingDialogFragment());

        tap(fragment, 3);
        assertEquals(activity.getString(AdClickSender.buttonTextLowRating), text(fragment, Ids.rateButton));
        tap(fragment, 4);
        assertEquals(activity.getString(AdClickSender.buttonTextHighRating), text(fragment, Ids.rateButton));
    }
}
