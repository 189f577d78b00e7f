/*
 * Ad load listener for the splash screen. A failed load navigates to the main screen after 2
 * seconds. A loaded ad removes the activity's pending navigate runnable and calls AdHelper.showAd
 * with the ad container, 0 and a splash navigation callback, which then handles navigation on
 * finish.
 */
package app.splash

import android.widget.FrameLayout
import app.ads.AdHelper
import app.ads.AdLoadListener
import app.ui.util.PlaceHolders
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.activity.SplashActivity
import com.google.android.gms.ads.formats.UnifiedNativeAd

internal class SplashAdCallback(private val activity: SplashActivity) : AdLoadListener {

    override fun onAdTimeout() {
        PlaceHolders.mainHandler
            .postDelayed({
                SplashActivity.navigateToMain(activity)
                activity.animator?.duration = 2000
            }, 2000)
    }

    override fun onAdLoaded(nativeAd: UnifiedNativeAd) {
        PlaceHolders.mainHandler.removeCallbacks(activity.navigateRunnable)
        AdHelper.showAd(
            activity.findViewById<FrameLayout>(R.id.ad_container),
            0,
            SplashNavigationCallback(activity)
        )
    }
}
