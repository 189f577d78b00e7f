/*
 * Renders the connect button's status area from an inflated layout and keeps a running connection
 * timer. setStatus maps a numeric status to the text, colours, visibility, ring image and Lottie
 * animation of the child views. It finds those views through findView's id cache. Status 1 fixes
 * connectStartTime from stored preferences and starts updateTimeText, which redraws the timer and
 * reposts itself every second while AppState.isConnected holds.
 */
package com.valtavo.unblock.proxy.view

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.store.AppPrefs
import app.ui.util.state.AppState
import com.airbnb.lottie.LottieAnimationView
import com.valtavo.unblock.proxy.R
import java.util.HashMap

class ConnectButtonView: FrameLayout {

    /**
     * Created on first use by findView; maps each view id to the child found for it.
     */
    var viewCache: HashMap<Int, View>? =  null

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        // Inflates into this view itself, so every id that findView looks up is a child of it.
        LayoutInflater.from(context).inflate(R.layout.layout_button_view, this)

    }

    fun updateTimeText(elapsedTime: Long) {
        var newTime = elapsedTime
        // Uses the same split as NotificationService.formatElapsedTime, but always shows the hour:
        // 3,725,000 ms reads "01:02:05" and 125,000 ms reads "00:02:05".
        val hour: Long = newTime / (1000 * 60 * 60)
        newTime -= hour * 60 * 60 * 1000

        val min: Long = newTime / (60 * 1000)
        newTime -= min * 60 * 1000

        val sec: Long = newTime / 1000

        var hourN = hour
        var minN = min
        var secN = sec

        if (secN >= 60) {
            secN %= 60
            minN += secN / 60
        }

        if (minN >= 60) {
            minN %= 60
            hourN += minN / 60
        }

        val hourStr = if (hourN < 10) "0$hourN" else hourN.toString()
        val minStr = if (minN < 10) "0$minN" else minN.toString()
        val secStr = if (secN < 10) "0$secN" else secN.toString()
        (findView(R.id.smallTimeView) as TextView).text = "$hourStr:$minStr:$secStr"

        // Schedules one tick, and each tick calls updateTimeText again, forming a one-second
        // chain. The chain ends at the first tick that finds AppState.isConnected false. Each tick
        // recomputes the time from connectStartTime instead of adding a second, so late ticks do
        // not drift.
        postDelayed( object : Runnable {
            override fun run() {
                if (AppState.isConnected) {
                    updateTimeText((SystemClock.elapsedRealtime() - connectStartTime))
                }
            }

        }, 1000)
    }

    /**
     * The elapsedRealtime value at which the connection started; only setStatus(1) sets it, and
     * every tick reads it.
     */
    var connectStartTime: Long = 0
    fun setStatus(status: Long) {
        // Status 4 and 3 show disconnected, 2 shows connecting and 1 shows connected. Status 0
        // changes only the status text and colour, and any other value changes nothing.
        if (status == 4L || status == 3L) {
            (findView(R.id.tv_connect_status) as TextView).text = String.format(
                resources.getString(R.string.status_format),
                resources.getString(R.string.status_disconnected)
            )
            (findView(R.id.tv_connect_status) as TextView).setTextColor(
                resources.getColor(R.color.status_disconnected)
            )
            (findView(R.id.tvConnectText) as TextView).visibility = VISIBLE
            (findView(R.id.tvConnectText) as TextView).text =
                resources.getString(R.string.connect)
            (findView(R.id.iv_connect) as ImageView).visibility = VISIBLE
            (findView(R.id.iv_connect_success) as ImageView).visibility =
                GONE
            (findView(R.id.connectTimeLayout) as LinearLayout).visibility =
                GONE
            (findView(R.id.progress_bar) as ProgressBar).visibility =
                GONE
            (findView(R.id.progress_bar_reverse) as ProgressBar).visibility =
                GONE
            (findView(R.id.lottieAnimationView) as LottieAnimationView).visibility =
                GONE
            (findView(R.id.lottieAnimationView) as LottieAnimationView).cancelAnimation()
            (findView(R.id.connectRing) as ImageView).setImageResource(R.drawable.ring_disconnected)

        } else if (status == 2L) {
            (findView(R.id.tv_connect_status) as TextView).text = String.format(
                resources.getString(R.string.status_format),
                resources.getString(R.string.status_connecting)
            )
            (findView(R.id.tv_connect_status) as TextView).setTextColor(
                resources.getColor(R.color.status_progress)
            )
            (findView(R.id.tvConnectText) as TextView).visibility = VISIBLE
            (findView(R.id.tvConnectText) as TextView).text =
                resources.getString(R.string.connecting_now)
            (findView(R.id.iv_connect) as ImageView).visibility =
                INVISIBLE
            (findView(R.id.iv_connect_success) as ImageView).visibility =
                GONE
            (findView(R.id.connectTimeLayout) as LinearLayout).visibility =
                GONE
            (findView(R.id.progress_bar) as ProgressBar).visibility =
                VISIBLE
            (findView(R.id.progress_bar_reverse) as ProgressBar).visibility =
                VISIBLE
            (findView(R.id.lottieAnimationView) as LottieAnimationView).visibility =
                VISIBLE
            (findView(R.id.lottieAnimationView) as LottieAnimationView).playAnimation()

        } else if (status == 1L) {
            // A stored 0 means no start is recorded, so the current time becomes the start.
            // Otherwise the stored start is kept, so the timer carries on when the view is
            // recreated.
            connectStartTime = AppPrefs.getInstance(context).connectStartTime
            if (connectStartTime == 0L) {
                connectStartTime = SystemClock.elapsedRealtime()
            }
            // Writes the chosen start back under connect_start_time so later setStatus(1) calls
            // reuse it instead of starting again from zero.
            AppPrefs.getInstance(context).prefs.edit()
                .putLong("connect_start_time", connectStartTime).apply()
            // Runs before the visibility changes below, so the timer text is already set when
            // connectTimeLayout becomes visible.
            updateTimeText((SystemClock.elapsedRealtime() - connectStartTime))

            (findView(R.id.tv_connect_status) as TextView).text = String.format(
                resources.getString(R.string.status_format),
                resources.getString(R.string.status_connected)
            )
            (findView(R.id.tv_connect_status) as TextView).setTextColor(
                resources.getColor(R.color.status_connected)
            )
            (findView(R.id.tvConnectText) as TextView).visibility =
                GONE
            (findView(R.id.iv_connect) as ImageView).visibility =
                GONE
            (findView(R.id.iv_connect_success) as ImageView).visibility =
                VISIBLE
            (findView(R.id.connectTimeLayout) as LinearLayout).visibility =
                VISIBLE
            (findView(R.id.progress_bar) as ProgressBar).visibility =
                GONE
            (findView(R.id.progress_bar_reverse) as ProgressBar).visibility =
                GONE
            (findView(R.id.lottieAnimationView) as LottieAnimationView).visibility =
                GONE
            (findView(R.id.lottieAnimationView) as LottieAnimationView).cancelAnimation()
            (findView(R.id.connectRing) as ImageView).setImageResource(R.drawable.ring_connected)

        } else if (status == 0L) {
            (findView(R.id.tv_connect_status) as TextView).text = String.format(
                resources.getString(R.string.status_format),
                resources.getString(R.string.status_disconnected)
            )

            (findView(R.id.tv_connect_status) as TextView).setTextColor(resources.getColor(R.color.status_disconnected))

        }
    }

    /**
     * Resolves each id with findViewById once and serves it from viewCache afterwards. The casts
     * at the call sites rely on the view types in the layout.
     */
    fun findView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.set(id, view)
        }
        return view
    }
}
