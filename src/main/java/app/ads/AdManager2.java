/*
 * Decides on each show request whether to show an AdMob rewarded ad or an interstitial, and starts
 * background loads so one of each can be ready. A Builder fills in the settings and stores the
 * result as the shared instance; getInstance throws until build has run. onRequestShowAd is the
 * entry point: it does nothing while the SHOULD_STOP_AD preference is set, starts any missing
 * loads, then either counts down toward a rewarded ad or calls showInterstitialAd. Loaded ads
 * reach their fields through async load callbacks, and the full-screen callbacks clear or reload
 * them and report clicks to AdClickTracker.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Random;

public class AdManager2 {
    private static final String TAG = "";
    private int maxEvents = 10;
    /**
     * Only the value 9 selects the rewarded countdown in onRequestShowAd; any other value sends
     * each request to showInterstitialAd.
     */
    private int showPolicy = 9;

    /**
     * Requests left before the next rewarded ad under policy 9; it drops by one per request and is
     * refilled from resetCount when it reaches zero.
     */
    public long eventInterval = 4;
    /**
     * Refill value for eventInterval, so the first cycle lasts eventInterval requests and later
     * cycles last this many. With the defaults 4 and 3, rewarded ads fall on requests 4, 7, 10 and
     * so on.
     */
    private long resetCount = 3;

    /**
     * Set only by Builder.build; each build replaces it.
     */
    private static AdManager2 instance;
    private Context context;
    private final Random random = new Random();

    /**
     * Bound to the main looper, so the retry runnable runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance lets removeCallbacks cancel a pending retry before another is
     * posted.
     */
    private final Runnable rewardedRetry = new Runnable() {
        @Override
        public void run() {
            loadRewardedAd();
        }
    };
    /**
     * Null until a load succeeds, and set back to null after dismissal, a failed show or a failed
     * load.
     */
    private RewardedAd rewardedAd;
    private InterstitialAd interstitialAd = null;
    /**
     * Built in loadInterstitialAd and attached to each interstitial as its load completes.
     */
    private FullScreenContentCallback interstitialCallback;
    /**
     * Ensures trackAdClick runs once per showing: the first show or click sets it, and impression,
     * dismissal and each new load clear it.
     */
    private boolean adShowing = false;
    /**
     * Refreshed from AdClickTracker on every showInterstitialAd call.
     */
    private boolean adAllowed = true;
    /**
     * One request object, reused by every rewarded load.
     */
    AdRequest adRequest = new AdRequest.Builder().build();

    public interface AdCallback {
    }

    /**
     * Collects settings and copies them into a new AdManager2 on build.
     */
    public static class Builder {
        private Context context;
        private String interstitialAdId;
        private int maxEvents = 10;
        /**
         * This default of 19 is copied over the manager's 9 on build, so unless setShowPolicy(9)
         * is called the built manager shows interstitials.
         */
        private int showPolicy = 19;

        public long eventInterval = 4;
        private long resetCount = 3;

        public Builder(Context context) {
            this.context = context;
            this.interstitialAdId = AdManager.getInstance().getInterstitialAdId();
            this.maxEvents = 10;
        }

        /**
         * Sets both the countdown and its refill value, so every cycle, the first included, lasts
         * the given number of requests; for example, 5 shows rewarded ads on requests 5, 10 and
         * 15.
         */
        public Builder setEventInterval(int eventInterval) throws Exception {
            this.resetCount = eventInterval;
            this.eventInterval = eventInterval;
            return this;
        }

        public Builder setShowPolicy(int showPolicy) {
            this.showPolicy = showPolicy;
            return this;
        }

        /**
         * Each call makes a new manager and replaces the shared instance; any setting not changed
         * keeps the builder default.
         */
        public AdManager2 build() {
            AdManager2 adManager2 = new AdManager2();
            adManager2.context = this.context;
            adManager2.maxEvents = this.maxEvents;
            adManager2.showPolicy = this.showPolicy;
            adManager2.resetCount = this.resetCount;
            adManager2.eventInterval = this.eventInterval;
            AdManager2.setInstance(adManager2);
            Log.d("EventCount", "build: ->showpolicy " + this.showPolicy);
            return adManager2;
        }
    }

    /**
     * Throws until Builder.build has run at least once.
     */
    public static AdManager2 getInstance() throws Exception {
        if (instance != null) {
            return instance;
        }
        throw new Exception("Please build the instance using builder.");
    }

    private void loadInterstitialAd(Context context) {
        // Clearing the flag lets the next ad's first show or click be tracked.
        this.adShowing = false;
        Log.d("intAdd", "initAdmobInterstitialAd: add->" + this.interstitialAd);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load uses the manager's stored context, not the parameter, and the ad arrives later
        // in onAdLoaded.
        InterstitialAd.load(this.context, AdManager.getInstance().getInterstitialAdId(), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                AdManager2.this.interstitialAd = interstitialAd;
                interstitialAd.setFullScreenContentCallback(AdManager2.this.interstitialCallback);
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load is only logged; the field keeps its previous value until a later
                // request or dismissal starts another load.
                Log.d(TAG, loadAdError.toString());
            }
        });
        // Handed to each ad as it loads: the load ends after this method returns.
        this.interstitialCallback = new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Whichever comes first in a showing, click or show, records the ad; later
                    // events are ignored until adShowing is cleared.
                    if (!AdManager2.this.adShowing) {
                        AdManager2.this.adShowing = true;
                        AdClickTracker.getInstance(AdManager2.this.context).trackAdClick(AdManager2.this.interstitialAd);
                    }
                    super.onAdClicked();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    AdManager2.this.adShowing = false;
                    // A dismissed interstitial can't be shown again, so a new load starts at once
                    // for the next request.
                    AdManager2.this.reloadInterstitialAd(context);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    // Because the flag is cleared here, a click that follows the impression is
                    // tracked a second time.
                    AdManager2.this.adShowing = false;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    if (!AdManager2.this.adShowing) {
                        AdManager2.this.adShowing = true;
                        AdClickTracker.getInstance(AdManager2.this.context).trackAdClick(AdManager2.this.interstitialAd);
                    }
                }
            };
    }

    private AdManager2() {
    }


    public void onRequestShowAd(Context context, Activity activity) {
        Log.d("categoryback", "onRequestToShowInterstitialAd: called2");
        // While SHOULD_STOP_AD is set, nothing loads or shows and the countdown stays where it is.
        if (PreferenceStore.getInstance(this.context).getBoolean("SHOULD_STOP_AD")) {
            Log.d("categoryback", "onRequestToShowInterstitialAd: called3");
        } else {
            // A rewarded load starts only when no ad is held, so requests don't replace an ad that
            // is ready.
            if (this.rewardedAd == null) {
                loadRewardedAd();
            }
            // While SUSPENDED is set, this path starts no interstitial load.
            if (!PreferenceStore.getInstance(this.context).getBoolean("SUSPENDED", false)) {
                Log.d("categoryback", "onRequestToShowInterstitialAd: called4");
                if (this.interstitialAd == null) {
                    reloadInterstitialAd(context);
                }
            }

            // Policy 9 shows a rewarded ad once every eventInterval requests.
            if (this.showPolicy == 9) {
                Log.d("EventCount", "onRequestToShowInterstitialAd: EventCount->" + this.eventInterval);
                this.eventInterval -= 1;
                if (this.eventInterval <= 0) {
                    // The count is refilled before the show, so it restarts even when no rewarded
                    // ad is ready and nothing appears.
                    this.eventInterval = this.resetCount;
                    showRewardedAd(activity);
                }
            } else {
                showInterstitialAd(context);
            }
        }
    }


    public void onAdUnavailable(Context context) {
    }

    public void showInterstitialAd(Context context) {
        boolean isAdShown;
        Log.d("categoryback", "onShowInterstitialAd: called ");
        // A refusal from AdClickTracker or a set SUSPENDED preference ends the call here, with
        // onAdUnavailable and no reload.
        this.adAllowed = AdClickTracker.getInstance(this.context).isAllowed();
        if (PreferenceStore.getInstance(this.context).getBoolean("SUSPENDED", false) || !this.adAllowed) {
            onAdUnavailable(context);
            return;
        }

        isAdShown = false;

        boolean isAdLoaded = this.interstitialAd != null;
        // With App.adsDisabled set, the call returns without calling onAdUnavailable and without
        // reloading.
        if (App.adsDisabled) {
            return;
        }

        // Showing needs an Activity, so a loaded ad with a non-Activity context goes to the
        // unavailable path.
        if (isAdLoaded && context instanceof Activity) {
            this.interstitialAd.show((Activity) context);
            isAdShown = true;
        } else if ((context instanceof Activity)) {
            // With an Activity but no loaded ad, the show is handed to AdManager and counted as
            // shown, so no reload starts here.
            AdManager.getInstance().prepareForActivity((Activity) context);
            isAdShown = true;
        }

        // Reached only when context is not an Activity.
        if (!isAdShown) {
            onAdUnavailable(context);
            this.reloadInterstitialAd(context);
        }
    }

    private void loadRewardedAd() {
        // The ad unit id is looked up by resource name in the app package at run time; if the
        // admob_rewarded_ad_id string is missing, getString throws Resources.NotFoundException.
        RewardedAd.load(this.context, this.context.getApplicationContext().getString(this.context.getApplicationContext().getResources().getIdentifier("admob_rewarded_ad_id", "string", this.context.getApplicationContext().getPackageName())), this.adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                // Replaces any held ad, so the last load to finish wins.
                AdManager2.this.rewardedAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                AdManager2.this.rewardedAd = null;
                // Tries again after a pause, once for all failed loads, so a device offline or
                // without fill does not request in a loop.
                AdManager2.this.handler.removeCallbacks(AdManager2.this.rewardedRetry);
                // 30000 ms is 30 seconds.
                AdManager2.this.handler.postDelayed(AdManager2.this.rewardedRetry, 30000);
            }
        });
    }


    /**
     * Shows the held rewarded ad, if there is one. The load started first is async and can't serve
     * this call; its ad replaces rewardedAd later.
     */
    public void showRewardedAd(final Activity activity) {

        loadRewardedAd();
        if (this.rewardedAd != null) {
            // The callback is set before show so that dismissal and show failures reach it.
            this.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d(TAG, "Ad dismissed fullscreen content.");
                    // Cleared on dismissal, so the next onRequestShowAd finds null and starts a
                    // load.
                    AdManager2.this.rewardedAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.e(TAG, "Ad failed to show fullscreen content.");
                    AdManager2.this.rewardedAd = null;
                    // A failed show discards the ad and starts a fresh load at once.
                    AdManager2.this.loadRewardedAd();
                }

                @Override
                public void onAdImpression() {
                    Log.d(TAG, "Ad recorded an impression.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d(TAG, "Ad showed fullscreen content.");
                }

                @Override
                public void onAdClicked() {
                    Log.d(TAG, "Ad was clicked.");
                }
            });
        }
        if (this.rewardedAd != null) {
            Log.d("categoryback", "showRewardedAd: called");
            try {
                // The reward listener is empty, so earning a reward changes no state here.
                this.rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                    }
                });
            } catch (Exception e) {
                // Exceptions from show are logged and swallowed, so the caller carries on.
                e.printStackTrace();
                Log.d("categoryback", "showRewardedAd: $e->" + e.getMessage());
            }
        } else {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
        }
    }

    private void reloadInterstitialAd(final Context context) {
        // loadInterstitialAd starts one load and rebuilds the shared callback, then a second load
        // starts below; each successful load sets interstitialAd, so the one that finishes last is
        // kept.
        loadInterstitialAd(context);
        final AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this.context, AdManager.getInstance().getInterstitialAdId(), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                AdManager2.this.interstitialAd = interstitialAd;
                interstitialAd.setFullScreenContentCallback(AdManager2.this.interstitialCallback);
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.toString());
            }
        });
    }

    private static void setInstance(AdManager2 adManager2) {
        instance = adManager2;
    }

}
