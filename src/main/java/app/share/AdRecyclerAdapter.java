/*
 * Wraps a subclass's data list in a RecyclerView adapter that can put ad rows between runs of data
 * rows. Subclasses supply the data count, view types, holders and binding through the abstract
 * methods. This class maps each adapter position either to an ad slot or to a data position before
 * calling them. Ads stay off until setAdParams is called. Each ad row then gets a native ad, which
 * falls back to a banner when the native loader reports it not visible, and falls back to an
 * in-app promo list when native setup throws.
 */
package app.share;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.greenapps.bangla_gojol_audio.R;

import java.util.List;

import app.ads.AdItem;
import app.ads.AppPromoView;
import app.ads.BannerAdLoader;
import app.ads.Consumer;
import app.ads.NativeAdLoader;
import app.ads.PromoHelper;

public abstract class AdRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int loadingLayoutId;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;

    /**
     * Row layout family. Only 333 changes behaviour: with it, bindAdHolder takes the
     * staggered-grid layout-params path for ad rows.
     */
    private int listType = 111;

    /**
     * Only mode 1 binds rows. Under any other value, onBindViewHolder leaves holders exactly as
     * they were created.
     */
    private int displayMode = 1;
    /**
     * These style values are stored by setAdParams and passed unchanged to
     * NativeAdLoader.setAdStyle for each ad row.
     */
    private int heightType;
    private String templateType;
    private int adWidth;
    private int adHeight;

    // ====== AD SYSTEM ======
    private AdConfig adConfig;

    public final int defaultLimit = 6;

    // ====== CONSTRUCTOR ======
    public AdRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.loadingLayoutId = R.layout.listview_loading;

        // init ad config
        this.adConfig = new AdConfig();
        // Ads start disabled; setAdParams turns on the ad rows and index mapping.
        this.adConfig.enabled = false;
        this.adConfig.interval = defaultLimit;
        this.adConfig.layoutId = R.layout.item_facebook_native_ad_outline;
        this.adConfig.containerId = R.id.ad_container;
        this.adConfig.adapter = this;
    }

    protected abstract int getDataCount();
    protected abstract int getDataViewType(int position);
    protected abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType);
    protected abstract void bindItemHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        // With ads on, one ad row follows each full group of interval data rows. For example, 12
        // items with interval 6 give 12 + 2 = 14 rows, and 5 items give 5 + 0. The interval must
        // be at least 1, since it is the divisor here.
        if (adConfig.enabled) {
            int count = getDataCount();
            return count + (count / adConfig.interval);
        }
        return getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Ad rows report view type 900. Every other row gets the subclass's type for its mapped
        // data position.
        if (adConfig.enabled && isAdPosition(position)) {
            return 900;
        }
        return getDataViewType(toDataPosition(position));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Rows of view type -2 are the loading row, a type that only a subclass's getDataViewType
        // can return here. They span every column of a staggered grid.
        if (holder.getItemViewType() == -2) {
            setFullSpan(holder);
        }

        if (displayMode == 1) {

        // Ad positions go to bindAdHolder. Other rows have their index converted, so the subclass
        // never sees ad slots.
        if (adConfig.enabled && getItemViewType(position) == 900) {
            bindAdHolder(holder);
            return;
        }

            bindItemHolder(holder, toDataPosition(position));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("staggered", "onCreateViewHolder: called");

        // The loading row takes at least the parent's current height, so it fills the visible list
        // area.
        if (viewType == -2) {
            View v = inflater.inflate(loadingLayoutId,
                    parent, false);
            v.setMinimumHeight(parent.getHeight());

            return new RecyclerView.ViewHolder(v) {};
        }

        if (viewType == 900 && adConfig.enabled) {
            return createAdViewHolder(parent);
        }

        return createItemHolder(parent, viewType);
    }

    // ====== INTERNAL AD LOGIC ======

    private boolean isAdPosition(int position) {
        // Every (interval+1)-th position is an ad: with interval 6, positions 6, 13, 20 and so on.
        return (position + 1) % (adConfig.interval + 1) == 0;
    }

    private int toDataPosition(int position) {
        // Subtracts the number of ad slots at or before this position. With interval 6, position 7
        // maps to 7 - 8/7 = 6, and position 14 maps to 14 - 15/7 = 12.
        return adConfig.enabled
                ? position - ((position + 1) / (adConfig.interval + 1))
                : position;
    }

    public RecyclerView.ViewHolder createAdViewHolder(ViewGroup parent) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());

        // The row shell comes from adConfig.layoutId, and a holder layout is inflated into its
        // containerId view. AdViewHolder then looks up adFrameLayoutHolder within the row as the
        // target for every ad load.
        View view = li.inflate(adConfig.layoutId, parent, false);

        ViewGroup frameLayout = view.findViewById(adConfig.containerId);
        LinearLayout layout = (LinearLayout) li.inflate(
                R.layout.framelayoutholder_150,
                parent,
                false
        );

        frameLayout.addView(layout);

        return new AdViewHolder(view);
    }

    private void bindAdHolder(RecyclerView.ViewHolder holder) {
        // With listType 333 the holder's layout params are cast to StaggeredGridLayoutManager
        // params, so that list type needs a staggered grid manager. Ad rows then occupy a single
        // column.
        if (listType == 333)
        {
            Log.d("staggeredrecycler", "onBindViewHolder: called");
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.setFullSpan(false);
        }

        loadNativeAd((AdViewHolder) holder);
    }

    protected void setFullSpan(RecyclerView.ViewHolder holder) {
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {

            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();

            lp.setFullSpan(true);

            holder.itemView.setLayoutParams(lp);
        }
    }

    private void loadNativeAd(final AdViewHolder holder) {

        try {
            // A fresh loader is made for each bind, so a recycled ad row starts a new load every
            // time it is bound.
            NativeAdLoader loader = new NativeAdLoader();
            loader.release();

        loader.setAdStyle(heightType, templateType, adWidth, adHeight);

        loader.loadAdWithCallback(holder.adFrameLayout.findViewById(R.id.adFrameLayoutHolder), context, new NativeAdLoader.Callback() {
            @Override
            public void onVisibilityChanged(boolean isVisible, View holderView) throws Exception {
                if (!isVisible) {

                    BannerAdLoader bannerAdLoader = new BannerAdLoader(context);
                    bannerAdLoader.setBannerType("SMART_BANNER");

                    bannerAdLoader.setHolderLayout(holder.adFrameLayout.findViewById(R.id.adFrameLayoutHolder));

                    bannerAdLoader.load();
                }
            }
        });
        }catch (Exception e){
            loadPromoAd(context,holder.adFrameLayout.findViewById(R.id.adFrameLayoutHolder));
        }
    }

    /**
     * Fills the given view with shuffled promo items in a one-column list. If the promo view
     * reports a failed load (false), a placeholder is shown there instead; a null report is
     * ignored.
     */
    private void loadPromoAd(final Context context, final View view){
        try {
            List<AdItem> apps = PromoHelper.getPromosShuffled(context, true);

            AppPromoView promoView = new AppPromoView();
            promoView.setLayoutId(R.layout.promo_itemlayout);
            promoView.setSpanCount(1);
            promoView.setHolderView(view);
            promoView.setHiddenVisibility(View.GONE);
            promoView.setApps(apps);
            promoView.setLoadCallback(new Consumer<Boolean>(){
                @Override
                public void accept(final Boolean loaded) {
                    if(loaded!=null && !loaded) {
                        NativeAdHelper.showPlaceholderInHolder(context, view,15);
                    }
                }
            });
            promoView.setDefaultLayout();
            promoView.showPromo(context);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // ====== PUBLIC CONFIG ======

    public void setAdInterval(int interval) {
        adConfig.interval = interval;
    }

    /**
     * Stores the native ad style and turns ads on. Like setAdInterval, it sends no change
     * notification.
     */
    public void setAdParams(final int heightType, final String templateType, final int adWidth, final int adHeight){
        this.heightType = heightType;
        this.templateType = templateType;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        adConfig.enabled = true;
    }

    public void setListType(int listType){
        Log.d("staggered", "setListType: "+listType);
        this.listType=listType;
    }

    /**
     * Rebinds every row, since displayMode decides in onBindViewHolder whether rows are bound at
     * all.
     */
    public void setDisplayMode(int mode){
        displayMode = mode;
        notifyDataSetChanged();
    }

    // ====== AD HOLDER ======

    private static class AdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout adFrameLayout;

        AdViewHolder(View itemView) {
            super(itemView);
            adFrameLayout = itemView.findViewById(R.id.adFrameLayoutHolder);
        }
    }

    // ====== AD CONFIG ======

    private static class AdConfig {
        int interval;
        int layoutId;
        int containerId;
        boolean enabled;
        RecyclerView.Adapter adapter;
    }
}
