/*
 * Navigation callback for the splash ad. Only finish acts, sending the splash activity to the main
 * screen, while start and cancel do nothing.
 */
package app.splash

import app.ads.AdNavigationListener
import com.valtavo.unblock.proxy.activity.SplashActivity

internal class SplashNavigationCallback(private val activity: SplashActivity) :
    AdNavigationListener {

    override fun onStart() {
    }

    override fun onFinish() {
        SplashActivity.navigateToMain(activity)
    }

    override fun onCancel() {
    }
}
