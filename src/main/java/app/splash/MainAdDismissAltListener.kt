/*
 * When the full-screen ad finishes, hides its container and opens the connection report with
 * argument 1 only if AppState.isExiting is set; start and cancel do nothing.
 */
package app.splash

import android.view.View
import android.widget.FrameLayout
import app.ads.AdNavigationListener
import app.ui.util.state.AppState
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.activity.MainActivity

// 广告关闭后监听器（另一种逻辑）
class MainAdDismissAltListener(private val owner: MainActivity.FullAdHandler) : AdNavigationListener {
    override fun onStart() {}
    
    override fun onFinish() {
        owner.activity.findViewById<FrameLayout>(R.id.full_ad_container).visibility = View.GONE
        
        if (AppState.isExiting) {
            owner.activity.openConnReport(1)
        }
    }
    
    override fun onCancel() {}
}
