/*
 * Consent screen. Disagreeing goes through the shared DisagreeClickListener, while agreeing stores
 * true under agree_privacy_state (the key SplashActivity checks), opens MainActivity and finishes.
 * The tips text gets a PrivacyLinkSpan laid over the menu_privacy wording.
 */
package com.valtavo.unblock.proxy.activity

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.databinding.layout.PanelBaseBinding
import app.splash.PrivacyLinkSpan
import app.store.AppPrefs
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.base.BaseActivity
import androidx.lifecycle.ViewModel

class PrivacyActivity : BaseActivity<ViewModel, PanelBaseBinding>() {

    /**
     * 获取布局ID
     * @return 布局资源ID
     */
    override fun getLayoutId(): Int = R.layout.activity_privacy

    /**
     * 初始化视图
     * 设置点击事件
     */
    override fun initView() {
        findViewById<ImageView>(R.id.btnDisagree).setOnClickListener(DisagreeClickListener)
        findViewById<Button>(R.id.btnAgree).setOnClickListener {
            //记录已同意
            AppPrefs.getInstance(this).prefs.edit()
                .putBoolean("agree_privacy_state", true).apply()
            // apply() updates the prefs in memory at once and writes to disk in the background;
            // finish() then takes this screen off the back stack, so Back from MainActivity does
            // not return here.
            startActivity(Intent(this@PrivacyActivity, MainActivity::class.java))
            finish()
        }

        // 设置隐私政策链接
        val tvTermsTips = findViewById<TextView>(R.id.tvTermsTips)
        val tipStr = getString(R.string.privacy_tips)
        val clickText = getString(R.string.menu_privacy)

        // 构造SpannableString
        val spannableString = SpannableString(tipStr)

        // 找到 clickText 在 tipStr 中的起始位置
        val startIndex = tipStr.indexOf(clickText)
        // Only the first occurrence is spanned. For example, tips "Read our Privacy Policy" with
        // "Privacy Policy" give start 9 and end 23. If the wording is absent, indexOf yields -1
        // and setSpan throws.
        val endIndex = startIndex + clickText.length

        // 设置可点击的部分
        val clickableSpan: ClickableSpan = PrivacyLinkSpan(this)
        // The span only reacts to taps because LinkMovementMethod is installed below;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps it from growing over text inserted at its edges.
        spannableString.setSpan(
            clickableSpan,
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 设置链接点击处理
        tvTermsTips.movementMethod = LinkMovementMethod.getInstance()

        // 设置文本
        tvTermsTips.text = spannableString
    }
}
