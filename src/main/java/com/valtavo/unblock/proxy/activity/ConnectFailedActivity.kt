/*
 * Shows the connection-failed screen, with one button back to MainActivity and one to
 * ServerActivity. It also shows three tip texts, each with a target phrase styled as a tappable
 * blue link. The buttons and the links in the first two tips each open another screen and then
 * finish this one.
 */
package com.valtavo.unblock.proxy.activity

import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.databinding.layout.ActivityConnectFailedBase
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.base.BaseActivity
import androidx.lifecycle.ViewModel

class ConnectFailedActivity : BaseActivity<ViewModel, ActivityConnectFailedBase>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_connect_failed
    }

    /**
     * Marks the first occurrence of clickableText in text as a link. The span chooses its action
     * by the id of the tapped view, so one definition serves all three tips: tips1 opens Wi-Fi
     * settings, tips2 opens ServerActivity, and any other id does nothing.
     */
    private fun linkifyText(textView: TextView, text: String, clickableText: String) {
        val spannableString = SpannableString(text)
        // clickableText must occur in text. For example, text "Check your network" with target
        // "network" gives start 11 and end 18. If the target is absent, indexOf returns -1 and
        // setSpan throws.
        val start = text.indexOf(clickableText)
        val end = start + clickableText.length
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                when (widget.id) {
                    R.id.tv_dialog_tips1 -> {
                        val wifiIntent = Intent(Settings.ACTION_WIFI_SETTINGS)
                        startActivity(wifiIntent)
                        finish()
                    }
                    R.id.tv_dialog_tips2 -> {
                        startActivity(Intent(this@ConnectFailedActivity,
                                ServerActivity::class.java))
                        finish()
                    }
                    else -> {
                    }
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Paints the link a fixed blue without the default underline; the superclass sets
                // the rest of the paint.
                ds.color = Color.parseColor("#4EC0F4")
                ds.isUnderlineText = false
            }
        }
        spannableString.setSpan(
            /* what = */ clickableSpan,
            /* start = */ start, end,
            /* flags = */ Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod, taps never reach the ClickableSpan: the styled text would
        // show but not respond.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = spannableString
    }

    override fun initView() {
        findViewById<Button>(R.id.btn_back_home).setOnClickListener {
            startActivity(Intent(this@ConnectFailedActivity,
                    MainActivity::class.java))
            finish()
        }
        findViewById<Button>(R.id.btn_change_server).setOnClickListener {
            startActivity(Intent(this@ConnectFailedActivity,
                    ServerActivity::class.java))
            finish()
        }

        var tipsText = getString(R.string.connection_failed_tips_1)
        var filterStr: String? = getString(R.string.connection_failed_tips_1_target)
        linkifyText(findViewById<TextView>(R.id.tv_dialog_tips1), tipsText, filterStr!!)

        tipsText = getString(R.string.connection_failed_tips_2)
        filterStr = getString(R.string.connection_failed_tips_2_target)
        linkifyText(findViewById<TextView>(R.id.tv_dialog_tips2), tipsText, filterStr!!)

        tipsText = getString(R.string.connection_failed_tips_3)
        filterStr = getString(R.string.connection_failed_tips_3_target)
        linkifyText(findViewById<TextView>(R.id.tv_dialog_tips3), tipsText, filterStr!!)
    }
}
