/*
 * Follows the foreground activity and, on each ON_START lifecycle event, checks for a held
 * app-open ad. With one held and isShowingAd false it only logs; otherwise it starts a load.
 * Loading sends an AdRequest through AppOpenAd.load, with the application object as context and
 * the ad unit id from AdManager. appOpenAd is the only signal of availability, and currentActivity
 * is set on activity start and resume.
 */
package com.lanrovex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.ads.AdManager;

public final class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
   public AppOpenAd appOpenAd;
   private AppOpenAd.AppOpenAdLoadCallback loadCallback;
   private Activity currentActivity;
   private Layouts application = Layouts.getInstance();
   private boolean isShowingAd;

   /**
    * Failing either condition leads to loadAd, which itself returns at once while an ad is held.
    */
   private final void showAdIfAvailable() {
      if (!this.isShowingAd && isAdAvailable()) {
         Log.d("", "will show ads ");
      } else {
         Log.d("", "Can not show ad.");
         this.loadAd();
      }
   }

    public final void loadAd() {

        if (!isAdAvailable()) {

            // The callback overrides no methods, so load results reach only the base class.
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

            };

            AdRequest adRequest = createAdRequest();

            if (adRequest != null && loadCallback != null) {
                // 1 is passed as the orientation argument.
                AppOpenAd.load(application, AdManager.getInstance().getAppOpenAdId(), adRequest, 1, loadCallback);
            }

        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }

   private final AdRequest createAdRequest() {
      return new AdRequest.Builder().build();
   }

   private final boolean isAdAvailable() {
      return this.appOpenAd != null;
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
   }

   @Override
   public void onActivityDestroyed(Activity activity) {
   }

   @Override
   public void onActivityPaused(Activity activity) {
   }

   @Override
   public void onActivityResumed(Activity activity) {
      this.currentActivity = activity;
   }

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
   }

   @Override
   public void onActivityStarted(Activity activity) {
      this.currentActivity = activity;
   }

   @Override
   public void onActivityStopped(Activity activity) {
   }

}
