// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not served here; local behaviour only, no network.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
