package app.ads;

import android.content.Context;
import android.util.Log;

/**
 * Tracks ad clicks to detect invalid click patterns.
 */
public final class AdClickTracker {
    /**
     * Process-wide singleton; the context from the first getInstance call is kept and later
     * contexts are ignored.
     */
    private static AdClickTracker instance;
    private final long banClickThreshold = 12;        // Invalid click count step for rapid repeat clicks
    private final long burstClickThreshold = 6;        // Invalid click count step for clicks soon after the first click
    private final long burstWindowMillis = 3600000;    // One hour in milliseconds
    private final long tempBanThreshold = 8;           // Temporary ban count limit
    private Context context;
    private Consumer<Boolean> resultCallback;
    
    private AdClickTracker(Context context) {
        this.context = context;
    }
    
    public static AdClickTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AdClickTracker(context);
        }
        return instance;
    }
    
    /**
     * Returns false once the lifetime ban flag has been stored as true.
     */
    public boolean isAllowed() {
        return !PreferenceStore.getInstance(context).getBoolean("KEY_IMPOSE_LIFETIME_BAN_V2", false);
    }
    
    /**
     * A return within 5 seconds of the last click adds one invalid click. An absence over 2
     * minutes removes one, never going below zero. Anything in between leaves the count unchanged.
     */
    public void onReturnFromAd() {
        // Check if lifetime ban is imposed
        if (PreferenceStore.getInstance(context).getBoolean("KEY_IMPOSE_LIFETIME_BAN_V2", false)) {
            return;
        }
        
        long lastClickTime = PreferenceStore.getInstance(context).getLong("KEY_AD_CLICKTIME_V2", 0);
        long currentTime = System.currentTimeMillis();
        
        // Needs a recorded click and a clock that moved forward; otherwise nothing is changed.
        if (lastClickTime > 0 && currentTime > lastClickTime) {
            long timeDiff = currentTime - lastClickTime;
            Log.d("KPAdClickTracker", "onReturnFromAd: timePassed" + timeDiff);
            
            int invalidClickCount = PreferenceStore.getInstance(context).getInt("KEY_TOTAL_INVALID_AD_CLICKCOUNT_V2", 0);
            
            if (timeDiff < 5000) {
                // Returned too quickly - possible invalid click
                PreferenceStore.getInstance(context).putInt("KEY_TOTAL_INVALID_AD_CLICKCOUNT_V2", invalidClickCount + 1);
            } else if (timeDiff > 120000) {
                // Stayed away long enough - decrease the invalid click count
                PreferenceStore.getInstance(context).putInt("KEY_TOTAL_INVALID_AD_CLICKCOUNT_V2", 
                    invalidClickCount > 0 ? invalidClickCount - 1 : 0);
            }
        }
    }
    
    public void trackAdClick(Object adView) {
        trackAdClickWithCallback(adView, null);
    }
    
    /**
     * The callback is only ever invoked, with true, when the lifetime ban is already set. Every
     * other path returns without calling it.
     */
    public void trackAdClickWithCallback(Object adView, Consumer<Boolean> callback) {
        this.resultCallback = callback;
        
        // Check if lifetime ban is already imposed
        if (PreferenceStore.getInstance(context).getBoolean("KEY_IMPOSE_LIFETIME_BAN_V2", false)) {
            if (this.resultCallback != null) {
                this.resultCallback.accept(true);
            }
            return;
        }
        
        // Increment lifetime total click count
        int lifetimeCount = PreferenceStore.getInstance(context).getInt("KEY_LIFETIME_TOTAL_AD_CLICKCOUNT_V2", 0);
        PreferenceStore.getInstance(context).putInt("KEY_LIFETIME_TOTAL_AD_CLICKCOUNT_V2", lifetimeCount + 1);
        
        long currentTime = System.currentTimeMillis();
        long lastClickTime = PreferenceStore.getInstance(context).getLong("KEY_AD_CLICKTIME_V2", 0);
        long firstClickTime = PreferenceStore.getInstance(context).getLong("KEY_FIRST_AD_CLICKTIME_V2", 0);
        
        // Ban checks start from the second click, since they need a previous click time.
        if (lastClickTime > 0) {
            long timeDiff = currentTime - lastClickTime;
            int invalidClickCount = PreferenceStore.getInstance(context).getInt("KEY_TOTAL_INVALID_AD_CLICKCOUNT_V2", 0);
            
            // Rapid repeat click while the invalid click count is at a multiple of the threshold
            boolean shouldImposeLifetimeBan = timeDiff > 0 && timeDiff < 5000 
                && invalidClickCount >= banClickThreshold 
                && invalidClickCount % banClickThreshold == 0;
            
            // Click within 30 seconds of the first click while the invalid click count is at a multiple of the threshold
            boolean shouldImposeTemporaryBan = (currentTime - firstClickTime) < 30000 
                && invalidClickCount >= burstClickThreshold 
                && invalidClickCount % burstClickThreshold == 0;
            
            if (shouldImposeLifetimeBan || shouldImposeTemporaryBan) {
                int tempBanCount = PreferenceStore.getInstance(context).getInt("KEY_SHOULD_APPLY_TEMPORARY_BAN_COUNT_V2", 0);
                tempBanCount += 1;
                
                // When both conditions hold, the temporary one wins and only the active counter
                // grows.
                if (!shouldImposeTemporaryBan) {
                    PreferenceStore.getInstance(context).putInt("KEY_ACTOR_PASSIVE_COUNT_V2",
                        PreferenceStore.getInstance(context).getInt("KEY_ACTOR_PASSIVE_COUNT_V2", 0) + 1);
                } else {
                    // Reset first click time for new window
                    PreferenceStore.getInstance(context).putLong("KEY_FIRST_AD_CLICKTIME_V2", 0);
                    PreferenceStore.getInstance(context).putInt("KEY_ACTOR_ACTIVE_COUNT_V2",
                        PreferenceStore.getInstance(context).getInt("KEY_ACTOR_ACTIVE_COUNT_V2", 0) + 1);
                }
                
                // The stored strike count tops out at 7 because the eighth is not written back.
                // From then on, every further strike retries the upload, and upload failures are
                // swallowed.
                if (tempBanCount >= tempBanThreshold) {
                    try {
                        ApiManager.getInstance(context).uploadActorInfo(context);
                    } catch (Exception e) {
                        // Ignore failures
                    }
                } else {
                    PreferenceStore.getInstance(context).putInt("KEY_SHOULD_APPLY_TEMPORARY_BAN_COUNT_V2", tempBanCount);
                }
            }
        }
        
        // Update first click time if not set
        if (firstClickTime <= 0) {
            PreferenceStore.getInstance(context).putLong("KEY_FIRST_AD_CLICKTIME_V2", currentTime);
        }
        
        // Update last click time
        PreferenceStore.getInstance(context).putLong("KEY_AD_CLICKTIME_V2", currentTime);
        
        // Update first ever click time if not set
        long firstEverClickTime = PreferenceStore.getInstance(context).getLong("KEY_FIRST_EVER_AD_CLICKTIME_V2", 0);
        if (firstEverClickTime <= 0) {
            PreferenceStore.getInstance(context).putLong("KEY_FIRST_EVER_AD_CLICKTIME_V2", currentTime);
        }
    }
}
