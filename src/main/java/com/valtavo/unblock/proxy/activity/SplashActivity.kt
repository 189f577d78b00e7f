/*
 * Launch screen. Without the stored privacy consent, it hands over to PrivacyActivity. With
 * consent, it arms a 10-second fallback, asks AdHelper for ad config with a SplashAdCallback, and
 * starts the text animation. navigateToMain ends the screen only once, whichever caller reaches it
 * first.
 */
package com.valtavo.unblock.proxy.activity

import android.animation.ValueAnimator
import android.content.Intent
import app.ads.AdHelper
import app.databinding.layout.SplashBaseBinding
import app.splash.SplashAdCallback
import app.splash.SplashAnimationRunnable
import app.store.AppPrefs
import app.ui.util.PlaceHolders
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.base.BaseActivity
import com.valtavo.unblock.proxy.service.NotificationService
import com.valtavo.unblock.proxy.view.SplashTextView
import androidx.lifecycle.ViewModel

/**
 * 启动页Activity
 * 显示应用启动界面，加载广告配置，并在指定时间后跳转到主界面
 */
class SplashActivity : BaseActivity<ViewModel, SplashBaseBinding>() {

    // 动画效果执行器
    lateinit var animator: ValueAnimator

    // 延迟跳转到主界面的Runnable
    val navigateRunnable: Runnable = Runnable {
        navigateToMain(this@SplashActivity)
    }

    // 延迟时间（毫秒）
    private val delayMillis: Long = 10 * 1000

    // Activity布局ID
    override fun getLayoutId(): Int = R.layout.activity_splash

    /**
     * 初始化视图
     * 启动通知服务，并在一定延迟后跳转到主界面
     */
    override fun initView() {
        // 启动通知服务
        NotificationService.launch(this, "disconnected")

        // 判断是否同意隐私协议
        val agreePrivacy = AppPrefs.getInstance(this).prefs.getBoolean("agree_privacy_state", false)
        // Reads the flag that PrivacyActivity sets on agreement; a missing key counts as not
        // agreed.
        if(agreePrivacy){
            // 超时后跳转到主界面 (posted before the ad is asked for, so that an ad handed over at
            // once from the cache cancels it too)
            PlaceHolders.mainHandler.postDelayed(navigateRunnable, delayMillis)
            // 加载广告配置
            AdHelper.fetchAdConfig(this@SplashActivity,0, SplashAdCallback(this))

            // animator is assigned only on this consent path; reading it before then throws
            // UninitializedPropertyAccessException.
            this@SplashActivity.animator =  ValueAnimator.ofFloat(0f, 1f)
            // delayMillis, 10 * 1000 = 10,000 ms, is handed to SplashAnimationRunnable too;
            // posting to the view defers the runnable until the view is attached.
            findViewById<SplashTextView>(R.id.app_info).post(SplashAnimationRunnable(this@SplashActivity, delayMillis))
        }else{
            startActivity(Intent(this@SplashActivity, PrivacyActivity::class.java))
            finish()
        }
    }

    companion object {
        /**
         * 跳转到主界面
         */
        fun navigateToMain(activity: SplashActivity) = with(activity) {
            // The isFinishing guard turns a second call into a no-op, and removing the pending
            // runnable stops the timeout from firing after an earlier call.
            if (!this.isFinishing) {
                PlaceHolders.mainHandler.removeCallbacks(this.navigateRunnable)
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
    }
}
