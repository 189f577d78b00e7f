/*
 * Share button on the connection report. It fills the share_content string with the package name
 * through String.format and opens a system chooser titled share_title for a plain-text ACTION_SEND
 * intent.
 */
package app.splash

import android.content.Intent
import android.view.View
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.activity.ConnReportActivity

class ShareClickListener(private val activity: ConnReportActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val shareContent = String.format(
            activity.getString(R.string.share_content),
            activity.packageName
        )
        val title = activity.getString(R.string.share_title)
        // Errors from starting the chooser are caught and only printed.
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, shareContent)
            intent.type = "text/plain"
            activity.startActivity(Intent.createChooser(intent, title))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
