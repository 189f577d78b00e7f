// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): NativeAdOptions.
// The app only builds the default options.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
