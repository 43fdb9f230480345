/*
 * The image that promo rows without an image URL show.
 */
package app.ads;

import com.greenapps.bangla_gojol_audio.R;

public final class DrawableIds {
    public static final int FALLBACK_IMAGE = R.drawable.promo_fallback;
}
