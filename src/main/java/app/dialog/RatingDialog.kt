/*
 * Builds a rating dialog whose title is a string template filled with the app name and whose close
 * button dismisses it. Any rating change closes the dialog and routes the user: below five stars
 * to a feedback email, five stars to the store listing for this app's own package. The dialog is
 * only created here; the caller must show it.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.store.SystemUtils
import com.valtavo.unblock.proxy.R

/**
 * 评分对话框
 */
class RatingDialog(private val context: Context) {

    val dialog: AlertDialog
    private var ratingBar: RatingBar? = null
    private var rateImage: ImageView? = null
    private var titleView: TextView? = null

    init {
        dialog = AlertDialog.Builder(context).create()
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.layout_dialog_rating, null)
        ratingBar = dialogView?.findViewById<RatingBar>(R.id.ratingBar)
        rateImage = dialogView?.findViewById<ImageView>(R.id.iv_rating)
        titleView = dialogView?.findViewById<TextView>(R.id.tv_title)?.apply {
            // The outer class is named explicitly because inside apply the TextView's own context
            // property would otherwise be used.
            val template = this@RatingDialog.context.getString(R.string.rate_us_title)
            // The app name fills the template's first format argument; a template with no
            // placeholder is shown unchanged.
            text = String.format(template, this@RatingDialog.context.getString(R.string.app_name))
        }
        dialogView?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.setView(dialogView)
        dialog.window?.let {
            it.setWindowAnimations(R.style.FadeInOutAnimation)
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }
        ratingBar?.onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                dialog.dismiss()
                // fromUser is not checked, so any change triggers this branch; for example 4.5
                // stars sends feedback and only 5.0 opens the store.
                if (rating < 5) {
                    SystemUtils.sendFeedbackEmail(context)
                } else {
                    SystemUtils.openStoreListing(context, context.packageName)
                }
            }
        }
    }
}
