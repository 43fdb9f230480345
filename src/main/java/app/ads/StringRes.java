package app.ads;

import com.greenapps.bangla_gojol_audio.R;

/**
 * String resource ids; resolve them through a Context.
 */
public final class StringRes {
    public static final int appName = R.string.app_name;
    public static final int moreAppsLink = R.string.more_apps_link;
}
