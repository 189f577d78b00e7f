/*
 * Shows a static FAQ layout whose only wired control is a close button that finishes the activity
 * and returns to the previous screen.
 */
package com.valtavo.unblock.proxy.activity

import android.widget.ImageView
import app.databinding.layout.ActivityFaqBase
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.base.BaseActivity
import androidx.lifecycle.ViewModel

class FaqActivity : BaseActivity<ViewModel, ActivityFaqBase>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_faq
    }

    override fun initView() {
        findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            finish()
        }
    }
}
