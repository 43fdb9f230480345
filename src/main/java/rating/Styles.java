package rating;

import com.greenapps.bangla_gojol_audio.R;

/** Themes of the rating dialog: the wrapping context's theme and the alert dialog's theme. */
public final class Styles {
    /**
     * dialogContextTheme themes the wrapping context; dialogTheme themes the alert dialog.
     */
    public static final int dialogContextTheme = R.style.RatingDialogContextTheme;
    public static final int dialogTheme = R.style.RatingDialogTheme;

    private Styles() {}
}
