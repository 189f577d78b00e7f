/*
 * Routes a rating change by value: below 5, including 4.5, opens a feedback email, while 5 opens
 * this package's store listing; fromUser is not checked.
 */
package app.splash

import android.widget.RatingBar
import app.store.SystemUtils
import com.valtavo.unblock.proxy.activity.ConnReportActivity

class RatingChangeListener(private val activity: ConnReportActivity) : RatingBar.OnRatingBarChangeListener {
    override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        if (rating < 5) {
            SystemUtils.sendFeedbackEmail(activity)
        } else {
            SystemUtils.openStoreListing(activity, activity.packageName)
        }
    }
}
