/*
 * Shows promo apps inside a holder view that the caller supplies: either one randomly picked app
 * as a single card, or the whole list in a horizontal grid. The caller sets the list, the holder
 * and display options through setters, then calls showPromo. showPromo does nothing while
 * SHOULD_STOP_PROMO is set, and otherwise picks the mode from the SUSPENDED preference. Both modes
 * clear and refill the holder, log an impression event to Firebase Analytics split by network
 * state, and pass success or an empty list to the load callback. A tapped app opens its store link
 * with a referrer when online, or a details dialog when offline.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Random;

public class AppPromoView {
    private static final String TAG = "";

    private String sessionId = PromoHelper.randomToken();
    /**
     * Receives false when there are no apps to show and true after the promo views are added.
     */
    private Consumer<Boolean> loadCallback = null;
    /**
     * Applied to the holder only when the list is empty and the device is offline; the default
     * VISIBLE leaves the holder shown.
     */
    private int hiddenVisibility = View.VISIBLE;
    private Consumer<Boolean> clickCallback = null;
    /**
     * Must be a LinearLayout, because both show paths cast it to add the promo view.
     */
    private View holderView = null;
    /**
     * In the horizontal grid this is the number of rows.
     */
    private int spanCount = 1;
    /**
     * Width fills the parent and height wraps; the weight of 81 matters only when the holder
     * shares space with weighted siblings.
     */
    private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 81f);
    private int layoutId = LayoutIds.DEFAULT_LAYOUT;
    /**
     * -999 means no variant has been chosen; createAppView then falls back to DEFAULT_ITEM on
     * first use.
     */
    private int layoutVariant = -999;
    private RecyclerView recyclerView;
    private PromoAdapter adapter;
    private PromoGridLayoutManager layoutManager;
    private RelativeLayout promoLayout;
    /**
     * Null until setApps is called; a null list and an empty list both count as nothing to show.
     */
    private List<AdItem> apps = null;

    public static AdItem pickRandomApp(List<AdItem> apps) {
        // Random.nextInt throws IllegalArgumentException for size 0, so callers check for an empty
        // list first.
        int index = new Random().nextInt(apps.size());
        return apps.get(index);
    }

    private void showSingleApp(final Context context) throws Exception {
        // For an empty list: logs a no_app record, hides the holder only when offline, and reports
        // false.
        if (this.apps == null || this.apps.size() <= 0) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("user_clicked_status", "no_app");
                FirebaseAnalytics.getInstance(context).logEvent("user_clicked_record", bundle);
            } catch (Exception e) {
            }
            if (!PromoHelper.isNetworkAvailable(context) && this.holderView != null) {
                this.holderView.setVisibility(this.hiddenVisibility);
            }
            if (this.loadCallback != null) {
                this.loadCallback.accept(false);
                return;
            }
            return;
        }
        if (this.holderView != null) {
            try {
                // Removes views from an earlier call, so repeated calls don't stack promos.
                this.holderView.setVisibility(View.VISIBLE);
                ((ViewGroup) holderView).removeAllViews();
            } catch (Exception e) {
                Log.v(TAG, "More apps holder problem 1");
            }
        }
        ((LinearLayout) this.holderView).addView(createAppView(context, pickRandomApp(this.apps)), this.layoutParams);
        try {
            // Online and offline impressions are counted separately, and analytics failures are
            // swallowed.
            if (PromoHelper.isNetworkAvailable(context)) {
                FirebaseAnalytics.getInstance(context).logEvent("online_impr_count", new Bundle());
            } else {
                FirebaseAnalytics.getInstance(context).logEvent("offline_impr_count", new Bundle());
            }
        } catch (Exception e) {
        }
        if (this.loadCallback != null) {
            this.loadCallback.accept(true);
        }
    }

    private void showAppRecycler(final Context context) throws Exception {
        // Empty-list handling is the same as in showSingleApp.
        if (this.apps == null || this.apps.size() <= 0) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("user_clicked_status", "no_app");
                FirebaseAnalytics.getInstance(context).logEvent("user_clicked_record", bundle);
            } catch (Exception e) {
            }
            if (!PromoHelper.isNetworkAvailable(context) && this.holderView != null) {
                this.holderView.setVisibility(this.hiddenVisibility);
            }
            if (this.loadCallback != null) {
                this.loadCallback.accept(false);
                return;
            }
            return;
        }
        if (this.holderView != null) {
            try {
                this.holderView.setVisibility(View.VISIBLE);
                ((ViewGroup) holderView).removeAllViews();
            } catch (Exception e) {
                Log.v(TAG, "More apps holder problem 1");
            }
        }
        // Inflated without a parent; the holder's layoutParams are applied when it is added below.
        this.promoLayout = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.RECYCLER_LAYOUT, null);
        this.recyclerView = this.promoLayout.findViewById(IdRes.RECYCLER_ID);
        // Tells RecyclerView that item changes don't resize the list, which lets it skip full
        // relayouts.
        this.recyclerView.setHasFixedSize(true);
        // A horizontal grid with spanCount rows; for example, 2 rows and 6 apps fill 3 columns.
        this.layoutManager = new PromoGridLayoutManager(context, this.spanCount, RecyclerView.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        try {
            // If the layout has no close view this throws, and the catch lets the list still show.
            this.promoLayout.findViewById(IdRes.CLOSE_ID).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.showSupportDialog(context);
                }
            });
        } catch (Exception e) {
        }
        final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against the current list, so a tap past its end does
                // nothing.
                if (AppPromoView.this.apps.size() > position) {
                    if (AppPromoView.this.clickCallback != null) {
                        // clickCallback hears of the tap before the link or dialog opens.
                        AppPromoView.this.clickCallback.accept(true);
                    }
                    final AdItem item = AppPromoView.this.apps.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("user_clicked_for", item.getLink());
                    if (PromoHelper.isNetworkAvailable(context)) {
                        try {
                            bundle.putString("user_clicked_status", "has_internet");
                            FirebaseAnalytics.getInstance(context).logEvent("user_clicked_record", bundle);
                        } catch (Exception e) {
                        }
                        String source = "";
                        try {
                            // The referrer source is the SHA-256 of this app's package name; if
                            // hashing throws, the source stays empty.
                            source = source + PromoHelper.sha256(context.getApplicationContext().getPackageName());
                        } catch (Exception e) {
                        }
                        // The referrer is joined with &, so it is a separate parameter only when
                        // the link already has a query; %3D is an encoded equals sign, so the
                        // store receives utm_source=hash.
                        Uri uri = Uri.parse(item.getLink() + "&referrer=utm_source%3D" + source);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK is needed because the context may not be an Activity; together
                        // with it, CLEAR_TASK clears any existing task the target opens into.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    } else {
                        try {
                            bundle.putString("user_clicked_status", "no_internet");
                            FirebaseAnalytics.getInstance(context).logEvent("user_clicked_record", bundle);
                        } catch (Exception e) {
                        }
                        if (context != null) {
                            // When offline, the app's details show in a dialog instead of opening
                            // the link.
                            DialogHelper.showPromoDialog(context, item, null);
                        }
                    }
                }
            }
        };
        ((LinearLayout) this.holderView).addView(this.promoLayout, this.layoutParams);
        // The adapter binds each app with the DEFAULT_ITEM layout and forwards taps to the
        // listener above.
        this.adapter = new PromoAdapter(this.apps, context, LayoutIds.DEFAULT_ITEM, onItemClickListener);
        this.recyclerView.setAdapter(this.adapter);
        try {
            if (PromoHelper.isNetworkAvailable(context)) {
                FirebaseAnalytics.getInstance(context).logEvent("online_impr_count", new Bundle());
            } else {
                FirebaseAnalytics.getInstance(context).logEvent("offline_impr_count", new Bundle());
            }
        } catch (Exception e) {
        }
        if (this.loadCallback != null) {
            this.loadCallback.accept(true);
        }
    }

    /**
     * Inflates one app card and fills only the views that the layout has and the item has text
     * for, so one method serves every layout variant.
     */
    public View createAppView(final Context context, final AdItem item) {
        if (this.layoutVariant == -999) {
            this.layoutVariant = LayoutIds.DEFAULT_ITEM;
        }
        View rootView = LayoutInflater.from(context).inflate(this.layoutVariant, null);
        // The same online and offline handling as the grid listener, shared by the button, the
        // image and the title.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("user_clicked_for", item.getLink());
                if (PromoHelper.isNetworkAvailable(context)) {
                    try {
                        bundle.putString("user_clicked_status", "has_internet");
                        FirebaseAnalytics.getInstance(context).logEvent("user_clicked_record", bundle);
                    } catch (Exception e) {
                    }
                    String source = "";
                    try {
                        source = source + PromoHelper.sha256(context.getApplicationContext().getPackageName());
                    } catch (Exception e) {
                    }
                    Uri uri = Uri.parse(item.getLink() + "&referrer=utm_source%3D" + source);

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                } else {
                    try {
                        bundle.putString("user_clicked_status", "no_internet");
                        FirebaseAnalytics.getInstance(context).logEvent("user_clicked_record", bundle);
                    } catch (Exception e) {
                    }
                    if (context != null) {
                        DialogHelper.showPromoDialog(context, item, null);
                    }
                }
            }
        };
        ImageView imageHolder = null;
        try {
            // findViewById returns null for a view the layout lacks; that holder stays null and
            // its setup below is skipped.
            imageHolder = rootView.findViewById(IdRes.IMAGE_ID);
        } catch (Exception e) {
        }
        Button buttonHolder = null;
        try {
            buttonHolder = rootView.findViewById(IdRes.BUTTON_ID);
        } catch (Exception e) {
        }
        TextView titleHolder = null;
        try {
            titleHolder = rootView.findViewById(IdRes.TITLE_ID);
        } catch (Exception e) {
        }
        TextView desHolder = null;
        try {
            desHolder = rootView.findViewById(IdRes.DESCRIPTION_ID);
        } catch (Exception e) {
        }
        TextView subtitleHolder = null;
        try {
            subtitleHolder = rootView.findViewById(IdRes.SUBTITLE_ID);
        } catch (Exception e) {
        }
        RatingBar ratingbar = null;
        try {
            ratingbar = rootView.findViewById(IdRes.RATING_ID);
        } catch (Exception e) {
        }
        if (!(subtitleHolder == null || item.getSubtitle() == null || item.getSubtitle().length() <= 0)) {
            subtitleHolder.setText(item.getSubtitle());
        }
        if (!(desHolder == null || item.getDescription() == null || item.getDescription().length() <= 0)) {
            desHolder.setText(item.getDescription());
        }
        if (!(buttonHolder == null || item.getButtonText() == null || item.getButtonText().length() <= 0)) {
            buttonHolder.setText(item.getButtonText());
        }
        if (!(ratingbar == null || item.getRating() == null || item.getRating().length() <= 0)) {
            // The rating string is parsed as a float; a value that isn't a number throws
            // NumberFormatException out of this method.
            ratingbar.setRating(Float.parseFloat(item.getRating()));
        }
        if (buttonHolder != null) {
            buttonHolder.setOnClickListener(onClickListener);
        }
        if (!(titleHolder == null || item.getTitle() == null || item.getTitle().length() <= 0)) {
            titleHolder.setText(item.getTitle());
        }
        try {
            // A layout without a close view makes this throw; the catch keeps the card usable.
            rootView.findViewById(IdRes.CLOSE_ID).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.showSupportDialog(context);
                }
            });
        } catch (Exception e) {
        }
        if (!(imageHolder == null || item.getImageUrl() == null || item.getImageUrl().length() <= 0)) {
            // The image loads asynchronously with the shared PromoHelper options.
            ImageLoader.getInstance().displayImage(item.getImageUrl(), imageHolder, PromoHelper.imageOptions);
        }
        if (imageHolder != null) {
            imageHolder.setOnClickListener(onClickListener);
        }
        if (titleHolder != null) {
            titleHolder.setOnClickListener(onClickListener);
        }
        return rootView;
    }

    /**
     * Both show paths are declared to throw Exception, so callers must handle it.
     */
    public void showPromo(Context context) throws Exception {
        if (!PreferenceStore.getInstance(context).getBoolean("SHOULD_STOP_PROMO")) {
            // Suspended mode lists all apps in a recycler; otherwise one random app is shown.
            if (PreferenceStore.getInstance(context).getBoolean("SUSPENDED", false)) {
                showAppRecycler(context);
            } else {
                showSingleApp(context);
            }
        }
    }

    public void setLayoutVariant(int pos) {
        // Only 2 selects variant 2; any other value, 0 included, selects variant 1.
        if (pos == 2) {
            this.layoutVariant = LayoutIds.ITEM_VARIANT_2;
        } else {
            this.layoutVariant = LayoutIds.ITEM_VARIANT_1;
        }
    }

    public void setCompactLayout() {
        setLayoutVariant(1);
    }

    public void setLoadCallback(Consumer<Boolean> loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void setApps(List<AdItem> infos) {
        // The list is kept by reference and read when the promo is shown and when an app is
        // tapped.
        this.apps = infos;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setHolderView(View holderView) {
        this.holderView = holderView;
    }

    public void setDefaultLayout() {
        this.layoutVariant = LayoutIds.DEFAULT_ITEM;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * Takes a View visibility constant such as GONE or INVISIBLE, used only for the empty offline
     * case.
     */
    public void setHiddenVisibility(int hiddenVisibility) {
        this.hiddenVisibility = hiddenVisibility;
    }
}
