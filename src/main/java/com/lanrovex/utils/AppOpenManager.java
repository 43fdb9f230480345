/*
 * Keeps one app-open ad loaded and shows it whenever the process as a whole returns to the
 * foreground. The constructor registers the object for activity callbacks, which track the current
 * activity, and as an observer of the process lifecycle, whose ON_START calls showAdIfAvailable.
 * Showing needs a held ad, no ad on screen and a tracked activity; with no ad held or one already
 * showing, a load is tried instead. The load callback stores the ad through setAppOpenAd.
 * Dismissing a shown ad clears it, resets isShowingAd and loads again, so loads and shows
 * alternate.
 */
package com.lanrovex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.lanrovex.Layouts;

import app.ads.AdManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.appopen.AppOpenAd;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public static final Companion Companion = new Companion(null);

    /**
     * Starts empty and is replaced in the constructor by the AdManager id; loadAd logs and uses
     * it.
     */
    private String adUnitId;

    private AppOpenAd appOpenAd = null;

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    private Activity currentActivity;

    private final Layouts application;

    private boolean isShowingAd = false;

    public AppOpenManager(Layouts myApplication) {
        // The Intrinsics checks throw if the argument is null.
        Intrinsics.checkNotNullParameter(myApplication, "myApplication");

        adUnitId = "";

        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        AdManager adManager = AdManager.getInstance();
        String appOpenAdId = adManager.getAppOpenAdId();
        // This throws if AdManager returns null, so adUnitId is non-null after construction; the
        // string is only the error message.
        Intrinsics.checkNotNullExpressionValue(appOpenAdId, "getInstance().admobAppOpenAdId");
        adUnitId = appOpenAdId;
        // Observing ProcessLifecycleOwner makes onStart fire when the app comes to the foreground,
        // not on every activity start.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public final void loadAd() {

        if (!isAdAvailable()) {

            // A fresh callback is made per load. onAdLoaded stores the ad, so isAdAvailable turns
            // true. A failure only calls the base method, leaving appOpenAd null, so the next
            // ON_START tries loading again.
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Intrinsics.checkNotNullParameter(loadAdError, "");
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    Intrinsics.checkNotNullParameter(ad, "");
                    super.onAdLoaded(ad);
                    setAppOpenAd(AppOpenManager.this, ad);
                }

            };

            AdRequest adRequest = createAdRequest();

            Log.d("", "fetchAd: " + adUnitId);

            if (adRequest != null && loadCallback != null) {
                // 1 is passed as the orientation argument, with the application as context.
                AppOpenAd.load(application, adUnitId, adRequest, 1, loadCallback);
            }

        }

    }

    public final void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            Log.d("", "will show ads ");
            FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Clearing the ad before loadAd lets its isAdAvailable guard pass. In the
                    // reverse order, the ad would still be held and no new request would go out.
                    setAppOpenAd(AppOpenManager.this, null);
                    setIsShowingAd(AppOpenManager.this, false);
                    loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // A failed show leaves appOpenAd set and isShowingAd false, so the next
                    // ON_START tries the same ad again.
                    Intrinsics.checkNotNullParameter(adError, "adError");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // isShowingAd becomes true only once the SDK reports the ad on screen, and
                    // blocks further shows until dismissal.
                    setIsShowingAd(AppOpenManager.this, true);
                }
            };
            // With no tracked activity, for example after a destroy, the show is skipped and no
            // load starts.
            Activity activity = currentActivity;

            if (activity != null) {
                AppOpenAd ad = appOpenAd;

                if (ad != null) {
                    ad.setFullScreenContentCallback(fullScreenCallback);
                    ad.show(activity);
                }
            }
        } else {
            Log.d("", "Can not show ad.");
            loadAd();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Cleared on any destroy, even of an activity that is not current; the next start or
        // resume sets it again.
        currentActivity = null;
    }

    /**
     * These static setters let the anonymous callbacks write private state through the outer
     * instance.
     */
    public static final void setAppOpenAd(AppOpenManager manager, AppOpenAd ad) {
        manager.appOpenAd = ad;
    }

    public static final void setIsShowingAd(AppOpenManager manager, boolean showingAd) {
        manager.isShowingAd = showingAd;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    private final AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Holds no members; the marker constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final boolean isAdAvailable() {
        return appOpenAd != null;
    }
}
