/*
 * Clickable text span on the privacy screen: a tap opens the policy page through an ACTION_VIEW
 * intent, and the text is drawn in a fixed color without underline.
 */
package app.splash

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.valtavo.unblock.proxy.activity.PrivacyActivity

class PrivacyLinkSpan(private val activity: PrivacyActivity) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Any failure to start a viewer, such as no app handling the intent, is only printed, and
        // the tap then does nothing.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy-policy")))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = Color.parseColor("#4EC0F4")
        ds.isUnderlineText = false
    }
}
