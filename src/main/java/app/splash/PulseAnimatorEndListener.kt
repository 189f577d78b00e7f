/*
 * When the animation it listens to ends, starts the activity's slideInAnimator, or skips it if
 * that animator is null.
 */
package app.splash

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.valtavo.unblock.proxy.activity.ConnReportActivity

class PulseAnimatorEndListener(private val activity: ConnReportActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        activity.slideInAnimator?.start()
    }
}
