/*
 * Holds at most one app-open ad and loads one when none is held. On the ON_START event of whatever
 * lifecycle it observes, it tries to show that ad in the most recently started or resumed
 * activity. Activity callbacks keep currentActivity up to date and clear it on any destroy. The
 * fields adUnitId, application and appOpenAd are shared by loadAd and showAdIfAvailable, and a
 * successful load stores the ad through setAppOpenAd.
 */
package com.lanrovex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lanrovex.Layouts;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.google.android.gms.ads.appopen.AppOpenAd;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AppOpenManagerKotln implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public static final Companion Companion = new Companion(null);

    /**
     * Read only by loadAd, for the log line and the load call.
     */
    private String adUnitId;

    private AppOpenAd appOpenAd = null;

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    private Activity currentActivity;

    /**
     * Passed to AppOpenAd.load as the context.
     */
    private  Layouts application;

    private boolean isShowingAd = false;

    public final void loadAd() {

        if (!isAdAvailable()) {

            // Only success is overridden. After a failed load appOpenAd stays null, so the next
            // ON_START falls through to loadAd again.
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    Intrinsics.checkNotNullParameter(ad, "");
                    super.onAdLoaded(ad);
                    setAppOpenAd(AppOpenManagerKotln.this, ad);
                }

            };

            AdRequest adRequest = createAdRequest();

            Log.d("", "fetchAd: " + adUnitId);

            if (adRequest != null && loadCallback != null) {
                // 1 is passed as the orientation argument.
                AppOpenAd.load(application, adUnitId, adRequest, 1, loadCallback);
            }

        }

    }

    public final void showAdIfAvailable() {
        // Example: with isShowingAd true and an ad held, this logs and calls loadAd, which returns
        // at once because an ad is still held.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("", "will show ads ");
            FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Clearing appOpenAd before loadAd lets its isAdAvailable guard pass, so a new
                    // request goes out.
                    setAppOpenAd(AppOpenManagerKotln.this, null);
                    setIsShowingAd(AppOpenManagerKotln.this, false);
                    loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Intrinsics.checkNotNullParameter(adError, "adError");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    setIsShowingAd(AppOpenManagerKotln.this, true);
                }
            };
            Activity activity = currentActivity;

            // With no tracked activity, the show is skipped and nothing is loaded.
            if (activity != null) {
                AppOpenAd ad = appOpenAd;

                if (ad != null) {
                    ad.show(activity);
                }
            }
        } else {
            Log.d("", "Can not show ad.");
            loadAd();
        }
    }

    /**
     * The annotation maps ON_START to this method once the object is added as an observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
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

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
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
    public static final void setAppOpenAd(AppOpenManagerKotln manager, AppOpenAd ad) {
        manager.appOpenAd = ad;
    }

    public static final void setIsShowingAd(AppOpenManagerKotln manager, boolean showingAd) {
        manager.isShowingAd = showingAd;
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
