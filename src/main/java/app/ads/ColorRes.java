/*
 * Gives the ads library the app's two ads colour resource ids.
 */
package app.ads;

import com.greenapps.bangla_gojol_audio.R;

public final class ColorRes {
    public static final int primary = R.color.ads_primary;
    public static final int secondary = R.color.ads_secondary;
}
