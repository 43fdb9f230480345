/*
 * Maps names for the rating dialog's drawables to the app's R.drawable ids: five feedback images,
 * one for each rating, and three star images.
 */
package rating;

import com.greenapps.bangla_gojol_audio.R;

/** Drawables of the rating dialog: a feedback image per rating and the star states. */
public final class Drawables {
    public static final int feedbackRating1 = R.drawable.feedback_rating_1;
    public static final int feedbackRating2 = R.drawable.feedback_rating_2;
    public static final int feedbackRating3 = R.drawable.feedback_rating_3;
    public static final int feedbackRating4 = R.drawable.feedback_rating_4;
    public static final int feedbackRating5 = R.drawable.feedback_rating_5;
    public static final int starEmpty = R.drawable.star_empty;
    public static final int starEmptyLast = R.drawable.star_empty_last;
    public static final int starFilled = R.drawable.star_filled;

    private Drawables() {}
}
