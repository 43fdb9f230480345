package app.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.ads.identifier.AdvertisingIdInfo;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.db.AppDatabase;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Starts the ad session: fetches the advertising id, subscribes to Firebase topics
 * and listens for the sync status broadcasts.
 */
public class SessionManager {

    private PromoListener host;

    private static StatusReceiver receiver;
    private static SessionManager instance;
    private static boolean initialized = false;

    // Fetches the advertising id in the background and stores it
    private void startAdvertisingIdFetch(final Context context) {
        try {
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (androidx.ads.identifier.AdvertisingIdClient.isAdvertisingIdProviderAvailable(context)) {
                        ListenableFuture<AdvertisingIdInfo> infoFuture = androidx.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
                        Futures.addCallback(infoFuture, new FutureCallback<AdvertisingIdInfo>() {
                            @Override
                            public void onFailure(Throwable throwable) {

                            }

                            @Override
                            public void onSuccess(AdvertisingIdInfo info) {
                                if (info != null) {
                                    PreferenceStore.getInstance(context).putString("ADVERTISING_ID", info.getId());
                                }
                            }
                        }, MoreExecutors.directExecutor());
                    }
                }
            });
            thread.start();

        }
        catch (Exception ex) {

        }
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }

        return instance;
    }

    public void initAds(Context context) {

        PromoHelper.loadCrossPromos(context);
        PromoHelper.loadGlobalPromos(context);
        PromoHelper.loadHouseAdPromos(context);

    }
    
    public void onResume() {

    }

    public void onPause(Activity activity) {
        if (receiver != null) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
            lbm.unregisterReceiver(receiver);
            receiver = null;
            initialized = false;
        }

        try {
            AppDatabase database = AppDatabase.getInstance(activity);
            database.releaseDatabase();
        } catch (Exception exception) {
        }
    }

    public void checkCrossPromo(Activity activity) throws Exception {
        PromoHelper.setActivity(activity);

        App.currentActivity = activity;
        int promoCount = PromoHelper.getShuffledPromos(activity).size();

        int actualTotalCount = PreferenceStore.getInstance(activity).getInt("CROSS_PROMO_COUNT") +
                               PreferenceStore.getInstance(activity).getInt("GLOBAL_CROSS_PROMO_COUNT");


        if (promoCount != actualTotalCount) {
            SessionManager.getInstance().initAds(activity);
        }
    }


    private class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            int status = intent.getIntExtra("com.libwork.libcommon.STATUS", 4);

            switch (status) {
                case 6:
                    SessionManager.getInstance().initAds((Context) host);
                    host.onDismissed();
                    break;
                case 5:
                    SessionManager.getInstance().initAds((Context) host);
                    host.onFailed();
                    break;
                case 4:
                    SessionManager.getInstance().initAds((Context) host);
                    host.onFailed();
                    break;
                default:
                    break;
            }
        }
    }


    public void onStart() {

    }

    public void onStop() {
    }

    public void start(PromoListener hostActivity) throws Exception {
        start(hostActivity, false);
    }

    public void start(PromoListener hostActivity, boolean reInit) throws Exception {

        host = hostActivity;
        if (hostActivity instanceof Activity) {


        } else {
            throw new Exception("Please implement KPInterface where it does have an Activity and a Context");
        }

        try {
            startAdvertisingIdFetch((Context)host);

            PreferenceStore.getInstance((Context)host).remove("NEW_SESSION");



            App.globalEventCount = PreferenceStore.getInstance((Context)host).getInt("GLOBAL_EVENT_COUNT", 5);
            App.sessionId = PromoHelper.randomToken();
        }
        catch (Exception ex) {

        }


        //get advertising ID on thread
        try {
            final Thread adsThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (PreferenceStore.getInstance((Context)host).getString("ADVERTISING_ID").length() > 0) {
                            return;
                        }

                        String id = AdvertisingIdClient.getAdvertisingIdInfo((Context)host).getId();
                        PreferenceStore.getInstance((Context)host).putString("ADVERTISING_ID", id);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            adsThread.start();
        }
        catch (Exception ex) {}

        if (reInit)
            initialized = false;

        if (initialized == false) {

            initialized = true;

            if (receiver != null) {
                LocalBroadcastManager.getInstance((Context)host).unregisterReceiver(receiver);
            }
            receiver = new StatusReceiver();

            // Register for the sync status broadcasts
            IntentFilter statusIntentFilter = new IntentFilter(
                    "com.libwork.libcommon.BROADCAST");

            statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance((Context)host);

            broadcastManager.registerReceiver(
                    receiver,
                    statusIntentFilter);

            if (PreferenceStore.getInstance((Context)host).getBoolean("SYNC_DONE") && !reInit) {
                host.onShown();
                PromoHelper.startBackgroundSync((Context)host);
            }
            else {


                try {
                    FirebaseMessaging.getInstance().subscribeToTopic(((Context)host).getApplicationContext().getPackageName());
                    String[] topics = ((Context)host).getString(((Context)host).getResources().getIdentifier("targeted_topics", "string",
                            ((Context)host).getApplicationContext().getPackageName())).split("-");

                    for (int i = 0; i < topics.length; i++) {
                        FirebaseMessaging.getInstance().subscribeToTopic(topics[i]);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {

                    String deviceTimeZone = PromoHelper.getTimeZoneId();
                    String deviceBrand = PromoHelper.getBrand();
                    String deviceVersion = PromoHelper.getOsVersion();

                    deviceTimeZone = deviceTimeZone.toUpperCase();
                    deviceBrand = deviceBrand.toUpperCase();
                    deviceVersion = deviceVersion.toUpperCase();


                    FirebaseMessaging.getInstance().subscribeToTopic(deviceTimeZone);
                    FirebaseMessaging.getInstance().subscribeToTopic(deviceBrand);
                    FirebaseMessaging.getInstance().subscribeToTopic(deviceVersion);

                    Bundle param = new Bundle();
                    param.putString("device_timezone", deviceTimeZone);
                    param.putString("device_brand", deviceBrand);
                    param.putString("device_version", deviceVersion);

                    FirebaseAnalytics.getInstance((Context)host).logEvent("device_prop", param);

                }
                catch (Exception ex){}


                host.onClicked();
                PromoHelper.startSyncService((Context)host);
            }
        }
        else {

            if (host != null) {
                host.onFailed();
                host.onDismissed();
            }
        }
    }

}
