package com.lanrovex;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.ads.AdManager;

public final class AppOpenManager implements android.app.Application.ActivityLifecycleCallbacks, LifecycleObserver {
   public AppOpenAd appOpenAd;
   private AppOpenAd.AppOpenAdLoadCallback loadCallback;
   private Activity currentActivity;
   private com.lanrovex.Layouts application = Layouts.getInstance();
   private boolean isShowingAd;

   private final void showAdIfAvailable() {
      if (!this.isShowingAd && isAdAvailable()) {
         String tag = "";
         String message = "will show ads ";
         Log.d(tag, message);
      } else {
         Log.d("", "Can not show ad.");
         this.loadAd();
      }
   }

    public final void loadAd() {

        if (!isAdAvailable()) {

            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

            };

            AdRequest adRequest = createAdRequest();

            if (adRequest != null && loadCallback != null) {
                AppOpenAd.load(application, AdManager.getInstance().getAppOpenAdId(), adRequest, 1, loadCallback);
            }

        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStart() {
        AppOpenManager.this.showAdIfAvailable();
        String tag = "AppOpenManager";
        String message = "onStart";
        Log.d(tag, message);
    }

   private final AdRequest createAdRequest() {
      AdRequest.Builder builder = new AdRequest.Builder();
      return builder.build();
   }

   private final boolean isAdAvailable() {
      boolean available;
      if (this.appOpenAd != null) {
         available = true;
      } else {
         available = false;
      }

      return available;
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
