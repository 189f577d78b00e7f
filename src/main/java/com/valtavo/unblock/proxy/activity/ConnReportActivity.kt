/*
 * Shows a report after connecting or disconnecting, chosen by the integer extra key_report_type.
 * initView fills in country, IP and flag from intent extras, starts the duration display, builds
 * the rating-prompt animations on a star view, and requests an ad whose type depends on the report
 * kind. For type 0, updateConnectDuration reposts itself on PlaceHolders' main handler about once
 * a second. The three animators are kept in fields so onDestroy can cancel them.
 */
package com.valtavo.unblock.proxy.activity

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.ads.AdHelper
import app.store.AppPrefs
import app.store.SystemUtils
import app.databinding.layout.ActivityConnReportBase
import app.splash.FadeInAnimatorListener
import app.splash.PulseAnimatorEndListener
import app.splash.RatingChangeListener
import app.splash.ReportAdListener
import app.splash.ReportAnimatorEndListener
import app.splash.ShareClickListener
import app.splash.StartAnimatorRunnable
import app.ui.util.PlaceHolders
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.base.BaseActivity
import androidx.lifecycle.ViewModel

class ConnReportActivity : BaseActivity<ViewModel, ActivityConnReportBase>() {
    var slideOutAnimator: ObjectAnimator? = null
    var slideInAnimator: ObjectAnimator? = null
    var pulseAnimator: ObjectAnimator? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_conn_report
    }

    /**
     * Formats the time since the saved connectStartTime as hh:mm:ss in the duration text, and
     * keeps re-running itself only for the connected report.
     */
    private fun updateConnectDuration() {
        val beginTime = AppPrefs.getInstance(this).connectStartTime
        var during = SystemClock.elapsedRealtime() - beginTime
        // The elapsed milliseconds are split by integer division. For example, 3,725,000 ms gives
        // 1 hour with 125,000 ms left, then 2 minutes with 5,000 ms left, then 5 seconds, which
        // shows as 01:02:05.
        var hourPart = during / (60 * 60 * 1000)
        during -= (hourPart * 60 * 60 * 1000)
        var minutePart = during / (60 * 1000)
        during -= (minutePart * 60 * 1000)
        var secondPart = during / (1000)
        if (secondPart >= 60) {
            secondPart = secondPart % 60
            minutePart += secondPart / 60
        }
        if (minutePart >= 60) {
            minutePart = minutePart % 60
            hourPart += minutePart / 60
        }
        // A part under 10 gets a leading zero so each field is two digits. Hours of 100 or more
        // print all their digits.
        val h: String = if (hourPart < 10) "0$hourPart" else hourPart.toString()
        val mm: String = if (minutePart < 10) "0$minutePart" else minutePart.toString()
        val s: String = if (secondPart < 10) "0$secondPart" else secondPart.toString()
        // The connect_report_duration format receives hours, minutes and seconds, in that order.
        findViewById<TextView>(R.id.tv_connect_time).text = String.format(getString
            (R.string.connect_report_duration),h,mm,s)
        // Only type 0 keeps ticking; it is also the default when the extra is absent. A
        // disconnected report shows one fixed value.
        if (intent != null && intent.getIntExtra(
                "key_report_type",
                0
            ) == 0
        ) {
            // Stops scheduling the next tick once the activity is finishing or destroyed.
            if(!isFinishing && !isDestroyed){
                // Each call posts one follow-up after 1000 ms, so the single call from initView
                // forms one chain that refreshes the text.
                PlaceHolders.mainHandler.postDelayed({
                    updateConnectDuration()
                }, 1000)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The animators' listeners were given this activity, so cancelling them here stops those
        // callbacks from firing after the activity is destroyed.
        slideOutAnimator?.cancel()
        slideInAnimator?.cancel()
        pulseAnimator?.cancel()
    }

    override fun initView() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        if (intent != null) {
            findViewById<TextView>(R.id.tv_country_name).text =
                intent.getStringExtra("connect_region_name")
            findViewById<TextView>(R.id.tv_server_ip).text = intent.getStringExtra(
                "connect_ip"
            )

            // The !! makes a missing connect_region_country extra throw, so any caller must supply
            // it. The name and IP extras may be null and just show empty text.
            findViewById<ImageView>(R.id.ivCurrentCountryFlag).setImageDrawable(
                SystemUtils.getRegionFlag(
                    this,
                    intent.getStringExtra("connect_region_country")!!
                )
            )

            // The first call shows the duration at once; for type 0 it also starts the one-second
            // chain.
            updateConnectDuration()

            when (intent.getIntExtra("key_report_type", 0)) {
                0 -> {
                    supportActionBar?.setTitle(getString(R.string.vpn_connected))
                }
                1 -> {
                    supportActionBar?.setTitle(getString(R.string.vpn_disconnected_title))
                    // Writes 0 to the connect_start_time preference after a disconnect; apply()
                    // saves it asynchronously. Type values other than 0 and 1 leave both title and
                    // preferences unchanged.
                    AppPrefs.getInstance(this).prefs.edit().putLong(
                        "connect_start_time",
                        0
                    ).apply()

                }
                else -> {
                }
            }
        }

        //rate view
        val rateView = LayoutInflater.from(this).inflate(R.layout.test_rate_view, null)

        // Clearing first ensures the rate layout holds only this newly inflated view, even if
        // initView runs again.
        findViewById<FrameLayout>(R.id.rateLayout).removeAllViews();
        findViewById<FrameLayout>(R.id.rateLayout).addView(rateView)

        val ratingBar = rateView.findViewById<RatingBar>(R.id.htRatingBar)

        val rateDot = rateView.findViewById<ImageView>(R.id.ht_number_rating_star)

        // The pulse shrinks the star to half size and back over 1 s. With repeatCount 1 it plays
        // twice, 2 s in all.
        val animatorPulse = ObjectAnimator.ofPropertyValuesHolder(
            rateDot,
            PropertyValuesHolder.ofFloat("scaleX", 1f, 0.5f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 1f, 0.5f, 1f)
        )
        animatorPulse.duration = 1000
        animatorPulse.repeatCount = 1
        pulseAnimator = animatorPulse
        animatorPulse.addListener(ReportAnimatorEndListener(this))

        // Slide-out moves the star from offset (-240, -20) back to its layout position while
        // shrinking it to zero, the reverse of slide-in.
        val animatorSlideOut = ObjectAnimator.ofPropertyValuesHolder(
            rateDot,
            PropertyValuesHolder.ofFloat("translationX", -240f, 0f),
            PropertyValuesHolder.ofFloat("translationY", -20f, 0f),
            PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
            PropertyValuesHolder.ofFloat("scaleY", 1f, 0f)
        )
        animatorSlideOut.duration = 1000
        slideOutAnimator = animatorSlideOut
        animatorSlideOut.addListener(PulseAnimatorEndListener(this))

        // Slide-in moves the star from its layout position to (-240, -20) and grows it from zero
        // to full size.
        val animatorSlideIn = ObjectAnimator.ofPropertyValuesHolder(
            rateDot,
            PropertyValuesHolder.ofFloat("translationX", 0f, -240f),
            PropertyValuesHolder.ofFloat("translationY", 0f, -20f),
            PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)
        )
        animatorSlideIn.duration = 1000
        // Posting through the view delays the start by 1000 ms on the UI thread, after the layout
        // has been attached.
        rateDot.postDelayed(
            StartAnimatorRunnable(animatorSlideIn),
            1000
        )
        slideInAnimator = animatorSlideIn
        animatorSlideIn.addListener(FadeInAnimatorListener(this, rateDot))
        ratingBar.onRatingBarChangeListener = RatingChangeListener(this)
        findViewById<RelativeLayout>(R.id.btnShare).setOnClickListener(ShareClickListener(this))

        // The placeholder view is handed to PlaceHolders to start before the ad request below.
        val placeHolderView = findViewById<View>(R.id.placeholder_view)
        PlaceHolders.startPlaceHolderView(placeHolderView)

        // Any report type other than 1, including the default 0, requests ad type 1, and the
        // disconnected report requests type 5. The same value is also given to ReportAdListener.
        val adType =
            if (intent.getIntExtra("key_report_type", 0) != 1) {
            1
        } else {
            5
        }

        AdHelper.fetchAdConfig(this, adType, ReportAdListener(this, adType))
    }

}
