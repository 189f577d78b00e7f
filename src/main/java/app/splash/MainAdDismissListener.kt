/*
 * When the full-screen ad finishes, hides its container and opens the connection report with
 * argument 0 if AppState.isConnected. MainStatusObserver does not open the report while that
 * container is visible, so this path can open it once the ad is gone.
 */
package app.splash

import android.view.View
import android.widget.FrameLayout
import app.ads.AdNavigationListener
import app.ui.util.state.AppState
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.activity.MainActivity

class MainAdDismissListener(private val owner: MainActivity.FullAdHandler) : AdNavigationListener {
    override fun onStart() {}

    override fun onFinish() {
        val ctx = owner.activity
        val adLayout = ctx.findViewById<FrameLayout>(R.id.full_ad_container)
        adLayout.visibility = View.GONE

        if (AppState.isConnected) {
            // 打开连接报告页
            ctx.openConnReport(0)
        }
    }

    override fun onCancel() {
    }
}
