/*
 * Reacts to AdMob ad events. A click increments a click counter stored in preferences and signals
 * cancel to the shared navigation callback in AdManager. Closing the ad signals finish, and a load
 * failure is reported to the optional load listener as a timeout.
 */
package app.ads

import android.content.Context
import app.store.AppUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import app.store.AppPrefs

internal class AdMobAdListener(
    private val context: Context,
    private val listener: AdLoadListener?
) : AdListener() {

    override fun onAdClicked() {
        AppUtils.logD("AdMobLoader", "clicked ad--- ")
        // Read-then-write on the same preference key, starting from 0 when the key is unset.
        val adClickCount  = AppPrefs.getInstance(context).prefs.getInt("active_ad_click_count", 0)
        AppPrefs.getInstance(context).prefs.edit().putInt("active_ad_click_count", adClickCount + 1).apply()
        AdManager.navCallback?.onCancel()
    }

    override fun onAdClosed() {
        AppUtils.logD("AdMobLoader", "ad closed------")
        AdManager.navCallback?.onFinish()
    }

    override fun onAdFailedToLoad(errorCode: LoadAdError) {
        listener?.onAdTimeout()
    }
}
