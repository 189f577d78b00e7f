/*
 * Handles ads on the connection report screen with a caller-given adType. Unless the activity is
 * finishing, a loaded ad hides the placeholder with 0L and is shown in nativeAdLayout. A timeout
 * only hides the placeholder, passing 3000L.
 */
package app.splash

import android.view.View
import android.widget.FrameLayout
import app.ads.AdHelper
import app.ads.AdLoadListener
import app.ui.util.PlaceHolders
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.activity.ConnReportActivity
import com.google.android.gms.ads.formats.UnifiedNativeAd

class ReportAdListener(
    private val activity: ConnReportActivity,
    private val adType: Int
) : AdLoadListener {

    override fun onAdLoaded(ad: UnifiedNativeAd) {
        if (activity.isFinishing) return
        PlaceHolders.hideAdPlaceHolderView(activity.findViewById<View>(R.id.placeholder_view), 0L)
        AdHelper.showAd(activity.findViewById<FrameLayout>(R.id.nativeAdLayout), adType, null)
    }

    override fun onAdTimeout() {
        PlaceHolders.hideAdPlaceHolderView(activity.findViewById<View>(R.id.placeholder_view), 3000L)
    }
}
