// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): LoadAdError.
// The app only receives it as a parameter and reads nothing from it.
package com.google.android.gms.ads;

public class LoadAdError {
}
