package app.ads;

import com.greenapps.bangla_gojol_audio.R;

/**
 * The animation that shakes a contact form field that is missing or invalid.
 */
public final class AttrIds {
    public static final int shakeAnimation = R.anim.shake;
}
