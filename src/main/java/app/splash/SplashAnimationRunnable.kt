/*
 * Grows the splash info text view from zero to its measured width over the given duration using
 * the activity's animator, then makes the view visible.
 */
package app.splash

import android.animation.ValueAnimator
import android.view.View
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.activity.SplashActivity
import com.valtavo.unblock.proxy.view.SplashTextView

class SplashAnimationRunnable(
    private val activity: SplashActivity,
    private val duration: Long
) : Runnable {

    override fun run() {
        val params = activity.findViewById<SplashTextView>(R.id.app_info).layoutParams
        // The width is read when run() executes, so it must run after layout; an unmeasured view
        // gives 0 and stays at width 0.
        val width = activity.findViewById<SplashTextView>(R.id.app_info).measuredWidth

        activity.animator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                val fraction = animation?.animatedFraction ?: 0f
                // For example, a 400 px view at fraction 0.25 gets width 100.
                params.width = (fraction * width).toInt()
                activity.findViewById<SplashTextView>(R.id.app_info).layoutParams = params
            }
        })
        
        activity.animator?.duration = duration
        activity.animator?.start()
        activity.findViewById<SplashTextView>(R.id.app_info).visibility = View.VISIBLE
    }
}
