package rating;

import com.greenapps.bangla_gojol_audio.R;

/** Layout ids of the rating dialog. */
public final class Layouts {
    public static final int dialogRating = R.layout.dialog_rating;

    /**
     * Holder of constants only; it cannot be instantiated.
     */
    private Layouts() {}
}
