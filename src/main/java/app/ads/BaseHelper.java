package app.ads;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Shared parts of the ads library's dialogs.
 */
public class BaseHelper {

    /**
     * Loads a banner into the dialog's ad container, padded by the given dp on each side.
     */
    protected static void attachBanner(Activity activity, LinearLayout layout, int padding) {
        // The layout must contain ad_container as a LinearLayout, else setPadding fails.
        LinearLayout holder = layout.findViewById(IdRes.adContainer);
        // Padding is given in dp and converted to whole pixels.
        int px = PromoHelper.dpToPxRounded(activity, padding);
        holder.setPadding(px, px, px, px);
        BannerAdLoader loader = new BannerAdLoader(activity);
        loader.setBannerType("MEDIUM_RECTANGLE");
        loader.setHolderLayout(holder);
        loader.load();
    }
}
