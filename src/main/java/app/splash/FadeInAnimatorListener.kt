/*
 * Animator listener that makes an image view visible as its animation begins and, when it ends,
 * starts the activity's pulseAnimator, so the pulse follows this animation.
 */
package app.splash

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView
import com.valtavo.unblock.proxy.activity.ConnReportActivity

class FadeInAnimatorListener(
    private val activity: ConnReportActivity,
    private val imageView: ImageView
) : AnimatorListenerAdapter() {
    
    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        imageView.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        activity.pulseAnimator?.start()
    }
}
