/*
 * Runnable that starts the given ObjectAnimator when run.
 */
package app.splash

import android.animation.ObjectAnimator

class StartAnimatorRunnable(private val animator: ObjectAnimator) : Runnable {
    override fun run() {
        animator.start()
    }
}
