package rating;

import com.greenapps.bangla_gojol_audio.R;

/** String resources of the rating dialog's feedback titles and rate button. */
public final class AdClickSender {
    /**
     * Copies of R string ids: a title and a button text for low and high ratings.
     */
    public static final int lowRatingTitle = R.string.rating_low_title;
    public static final int highRatingTitle = R.string.rating_high_title;
    public static final int buttonTextLowRating = R.string.rating_button_low;
    public static final int buttonTextHighRating = R.string.rating_button_high;

    private AdClickSender() {}
}
