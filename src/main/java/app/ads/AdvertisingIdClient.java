/*
 * Reads the device's advertising ID and limit-ad-tracking flag by binding to the Google Play
 * services ad ID service and calling it directly over Binder. getAdvertisingIdInfo binds, waits in
 * the connection until the service's binder arrives, makes two calls through the proxy, and
 * unbinds before returning. A new connection and proxy are made for each call.
 */
package app.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Utility class to retrieve Google Advertising ID.
 */
public final class AdvertisingIdClient {

    /**
     * Retrieves Google Advertising ID info.
     * Must be called off the main thread.
     */
    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // takeBinder waits until onServiceConnected runs, and Android delivers that callback on
        // the main thread, so waiting on the main thread would never finish.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        
        // Check if Google Play Store is available
        try {
            PackageManager pm = context.getPackageManager();
            // Throws PackageManager.NameNotFoundException when the Play Store package is not
            // installed, and the catch passes it on unchanged.
            pm.getPackageInfo("com.android.vending", 0);
        } catch (Exception ex) {
            throw ex;
        }

        AdIdServiceConnection connection = new AdIdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        
        // A false return means the system could not bind, so no callback will come and the method
        // throws IOException instead of waiting.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                AdIdServiceProxy proxy = new AdIdServiceProxy(connection.takeBinder());
                String id = proxy.getId();
                boolean isLimitAdTrackingEnabled = proxy.isLimitAdTrackingEnabled(true);
                return new AdInfo(id, isLimitAdTrackingEnabled);
            } catch (Exception ex) {
                throw ex;
            } finally {
                // Runs whether a result was built or an exception was thrown, so the binding does
                // not outlast the call.
                context.unbindService(connection);
            }
        } else {
            throw new IOException("Google Play connection failed");
        }
    }

    /**
     * Container for advertising ID info.
     */
    public static final class AdInfo {
        private final String id;
        private final boolean limitAdTracking;

        AdInfo(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }

    /**
     * Service connection for binding to Google Play ad ID service.
     */
    private static final class AdIdServiceConnection implements ServiceConnection {
        boolean connected = false;
        /**
         * Capacity 1 holds the single binder passed from onServiceConnected to the waiting caller
         * thread.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        /**
         * Works once per connection: a second call throws IllegalStateException, and take waits
         * with no timeout until the binder is queued.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (connected) {
                throw new IllegalStateException();
            }
            connected = true;
            return binderQueue.take();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // put waits if a binder is already queued, and an interruption drops the binder
                // without notice.
                binderQueue.put(service);
            } catch (InterruptedException ignored) {}
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {}
    }

    /**
     * Proxy for AdvertisingIdService interface.
     */
    private static final class AdIdServiceProxy implements IInterface {
        private IBinder binder;

        public AdIdServiceProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                // Rethrows any exception the service reported, before the reply's result is read.
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        public boolean isLimitAdTrackingEnabled(boolean limit) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The flag is sent as 1 or 0, and any non-zero int in the reply is read as true.
                data.writeInt(limit ? 1 : 0);
                binder.transact(2, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
