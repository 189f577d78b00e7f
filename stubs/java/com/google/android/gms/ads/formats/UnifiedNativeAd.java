// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): UnifiedNativeAd.
// A blank ad: no text and no image, so every asset getter returns null. A click on it is reported
// to the AdListener of the AdLoader that loaded it, as the SDK does.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class UnifiedNativeAd {
    private final AdListener adListener;

    public UnifiedNativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    void click() {
        adListener.onAdClicked();
    }

    public String getHeadline() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
