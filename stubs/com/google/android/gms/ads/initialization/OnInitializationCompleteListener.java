// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not served here; local behaviour only, no network.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
