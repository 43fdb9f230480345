/*
 * Fills the adFrameLayoutHolder slot of a layout with an ad or a fallback. showNativeAd tries a
 * native ad only when AdManager reports one available and the network is up. If the native ad
 * reports it is not visible, a smart banner is loaded into the holder instead. In the other cases,
 * including an exception while setting up the native ad, loadAdOrFallback shows a two-column
 * in-app promo view. If the promo view reports that nothing loaded, the slot gets a padded
 * launcher-icon placeholder.
 */
package app.share;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.greenapps.bangla_gojol_audio.R;

import app.ads.AdManager;
import app.ads.AppPromoView;
import app.ads.BannerAdLoader;
import app.ads.Consumer;
import app.ads.NativeAdLoader;
import app.ads.PromoHelper;

public class NativeAdHelper {
    public static void addPlaceholderImage(Context context, LinearLayout holder, int padding){
        // Existing children are removed so the placeholder replaces whatever ad or promo was
        // there. The padding is given in dp and converted to rounded pixels.
        holder.removeAllViews();
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int paddingPx= PromoHelper.dpToPxRounded(context, padding);
        imageView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        imageView.setImageDrawable(ResourcesCompat.getDrawableForDensity(context.getResources(), R.mipmap.ic_launcher, DisplayMetrics.DENSITY_XXXHIGH, context.getTheme()));
        holder.addView(imageView);
        holder.setGravity(Gravity.CENTER);
    }

    /**
     * Builds a promo view from a shuffled promo list and attaches it to the layout's
     * adFrameLayoutHolder. Exceptions are printed and swallowed, so callers see no error.
     */
    private static void loadAdView(Context context, View viewHolder, int spanCount, int hiddenVisibility, final Consumer<Boolean> loadCallback)
    {
        try  {
            AppPromoView promoView =new AppPromoView();
            promoView.setApps(PromoHelper.getPromosShuffled(context, true));
            promoView.setSpanCount(spanCount);
            promoView.setHolderView(viewHolder.findViewById(R.id.adFrameLayoutHolder));
            promoView.setHiddenVisibility(hiddenVisibility);
            if(loadCallback!=null) promoView.setLoadCallback(loadCallback);
            promoView.showPromo(context);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void showNativeAd(Context context, LinearLayout layout, int defaultHeight) {

        Log.d("dialogNativeAd", "onShowNativeAd_120: called");
        // Any of the three failures sends the slot to loadAdOrFallback: no native ad available, no
        // network, or an exception while starting the load.
        if (AdManager.getInstance().isNativeAdAvailable()   ){
            if(PromoHelper.isNetworkAvailable(context)){

                try {
                    Log.d("apapa", "onTryAdmobNative: called 7");
                    NativeAdLoader nativeAdLoader= new NativeAdLoader();
                    nativeAdLoader.release();
                    nativeAdLoader.setAdStyle(224, "Dialog_MEDIUM", ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.gnt_black));
                    nativeAdLoader.loadAdWithCallback(layout, context, new NativeAdLoader.Callback() {
                        @Override
                        public void onVisibilityChanged(boolean visible, View view) throws Exception {
                            // fall back to a banner when the native ad is not shown
                            if(!visible){
                                BannerAdLoader bannerAdLoader = new BannerAdLoader(context);
                                bannerAdLoader.setBannerType("SMART_BANNER");
                                bannerAdLoader.setHolderLayout(layout.findViewById(R.id.adFrameLayoutHolder));
                                bannerAdLoader.load();
                            }
                        }
                    });

                } catch (Exception e) {
                    loadAdOrFallback(context, layout);

                }
            }
            else {
                loadAdOrFallback(context, layout);
            }
        }
        else {
            loadAdOrFallback(context, layout);
        }
    }

    public static void showPlaceholderInHolder(Context context, View layout, int padding){
        LinearLayout holder=layout.findViewById(R.id.adFrameLayoutHolder);
        addPlaceholderImage(context, holder, padding);
    }

    /**
     * Uses two promo columns shown with VISIBLE. Only an explicit false from the promo load swaps
     * in the placeholder with 15 dp padding, while true or null leaves the holder as it is.
     */
    private  static void loadAdOrFallback  (Context context, View layout){
        loadAdView(context, layout, 2, View.VISIBLE, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean loaded) {
                if (loaded != null && !loaded) {
                    NativeAdHelper.showPlaceholderInHolder(context, layout, 15); // Show fallback
                }
            }
        });
    }

}
