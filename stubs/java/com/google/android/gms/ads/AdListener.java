// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): AdListener.
// Empty callbacks for the app to override.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
