/*
 * Gives the rating dialog code names for the view ids in its layout, each copied from R.id. They
 * cover the dialog body and title, the feedback area with its title and image, the content area,
 * five rating groups, five stars and the rate button.
 */
package rating;

import com.greenapps.bangla_gojol_audio.R;

/** View ids of the rating dialog layout. */
public final class Ids {
    public static final int dialogContent = R.id.dialog_content;
    public static final int title = R.id.rating_title;
    public static final int feedbackContainer = R.id.feedback_container;
    public static final int feedbackTitle = R.id.feedback_title;
    public static final int contentContainer = R.id.content_container;
    public static final int feedbackImage = R.id.feedback_image;
    public static final int ratingGroup1 = R.id.rating_group_1;
    public static final int ratingGroup2 = R.id.rating_group_2;
    public static final int ratingGroup3 = R.id.rating_group_3;
    public static final int ratingGroup4 = R.id.rating_group_4;
    public static final int ratingGroup5 = R.id.rating_group_5;
    public static final int star1 = R.id.star_1;
    public static final int star2 = R.id.star_2;
    public static final int star3 = R.id.star_3;
    public static final int star4 = R.id.star_4;
    public static final int star5 = R.id.star_5;
    public static final int rateButton = R.id.rate_button;

    private Ids() {}
}
