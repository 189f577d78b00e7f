/*
 * Menu screen. Its close button finishes it, and onClick maps each row id to one action: a rating
 * dialog, a feedback mail, the FAQ, proxy-apps or about screens, the privacy page in an external
 * viewer, the system share sheet, or an account toast.
 */
package com.valtavo.unblock.proxy.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import app.databinding.layout.ServerListBaseBinding
import app.dialog.RatingDialog
import app.store.SystemUtils
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.base.BaseActivity
import androidx.lifecycle.ViewModel

class MenuActivity : BaseActivity<ViewModel, ServerListBaseBinding>(), View.OnClickListener {

    /**
     * 获取布局ID
     * @return 布局资源ID
     */
    override fun getLayoutId(): Int = R.layout.activity_menu

    /**
     * 初始化视图
     * 设置关闭按钮的点击事件监听器
     */
    override fun initView() {
        findViewById<ImageView>(R.id.btnClose).setOnClickListener { finish() }
    }

    /**
     * 处理视图点击事件
     * @param v 被点击的视图
     */
    override fun onClick(v: View?) {
        // Dispatches on the clicked view's id; a null view or an id not listed here matches no
        // branch, so nothing happens.
        when (v?.id) {
            R.id.rlRate -> {
                val ratingDialog = RatingDialog(this)
                if (!ratingDialog.dialog.isShowing) {
                    ratingDialog.dialog.show()
                }
            }

            R.id.rlContact -> SystemUtils.sendFeedbackEmail(this)
            R.id.rlFaq -> startActivity(Intent(this, FaqActivity::class.java))
            R.id.rlPrivacy -> {
                try {
                    // startActivity throws ActivityNotFoundException when no installed app can
                    // open the link; the catch only logs it, so the menu stays open.
                    val intent = Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://privacy.example/policy"))
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.txt_main_menu_share -> {
                val packageName = packageName
                val emailBody = getString(R.string.share_content)
                // share_content is a format string whose placeholder receives this app's package
                // name, so the shared text carries the app's own package id.
                val formattedBody = String.format(emailBody,packageName)

                val shareSub = getString(R.string.share_title)
                // 通过系统分享
                val myIntent = Intent()
                try {
                    myIntent.action = Intent.ACTION_SEND
                    myIntent.putExtra(Intent.EXTRA_TEXT, formattedBody)
                    myIntent.type = "text/plain"
                    // createChooser shows a picker titled share_title instead of going straight to
                    // a default app; any exception is only logged.
                    startActivity(Intent.createChooser(myIntent, shareSub))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            R.id.txt_main_menu_account -> {
                showToast("Account")
            }
            R.id.rlProxyApps -> {
                startActivity(Intent(this, ProxyAppsActivity::class.java))
            }
            R.id.rlAbout -> {
                startActivity(Intent(this, AboutActivity::class.java))
            }
        }
    }
}
