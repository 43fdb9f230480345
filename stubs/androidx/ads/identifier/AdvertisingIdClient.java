// Stand-in for AndroidX Ads Identifier (androidx.ads.identifier): not served here; the id is a
// random UUID kept in the app's own SharedPreferences, handed out only when a provider service resolves.
package androidx.ads.identifier;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final String ACTION_GET_AD_ID = "androidx.ads.identifier.provider.GET_AD_ID";

    private AdvertisingIdClient() {
    }

    public static boolean isAdvertisingIdProviderAvailable(Context context) {
        List<ResolveInfo> services = findProviders(context);
        return services != null && !services.isEmpty();
    }

    public static ListenableFuture<AdvertisingIdInfo> getAdvertisingIdInfo(Context context) {
        List<ResolveInfo> services = findProviders(context);
        if (services == null || services.isEmpty()) {
            return Futures.immediateFailedFuture(new IOException("No advertising id provider"));
        }
        String providerPackage = services.get(0).serviceInfo.packageName;
        // Limit ad tracking is always false in this stub, whereas the real client reports the
        // provider's setting.
        return Futures.immediateFuture(new AdvertisingIdInfo(storedId(context), providerPackage, false));
    }

    private static List<ResolveInfo> findProviders(Context context) {
        return context.getPackageManager().queryIntentServices(new Intent(ACTION_GET_AD_ID), 0);
    }

    private static synchronized String storedId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("androidx.ads.identifier", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        return id;
    }
}
