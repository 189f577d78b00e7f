/*
 * Runs a foreground service that keeps one notification, id 2097, showing either a disconnected
 * message or live tunnel statistics. launch starts it with a notification_intent extra. For
 * "connected", onStartCommand posts updateTask, which refreshes the title (region and elapsed
 * time) and the body (speed and traffic from TrafficSpeedMonitor) every second. When
 * AppState.isConnected becomes false, updateTask stops rescheduling itself and hands over to
 * disconnectTask. Both tasks share one main-looper handler, and onDestroy removes them from it.
 */
package com.valtavo.unblock.proxy.service

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import app.store.AppPrefs
import app.store.NotificationHelper
import app.store.TrafficSpeedMonitor
import app.ui.util.state.AppState
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.bean.NotificationInfoBean

class NotificationService : Service() {

    /**
     * Uses the main looper, so both tasks run on the UI thread in the order they were posted, in
     * step with onStartCommand.
     */
    val handler = Handler(Looper.getMainLooper())
    val updateTask = object : Runnable {
        override fun run() {
            // Creates the shared monitor on first use here as well, so the task works even if no
            // monitor exists yet.
            if (TrafficSpeedMonitor.instance == null) {
                TrafficSpeedMonitor.instance = TrafficSpeedMonitor()
            }
            val speed = TrafficSpeedMonitor.instance!!.sampleSpeeds()

            if (TrafficSpeedMonitor.instance == null) {
                TrafficSpeedMonitor.instance = TrafficSpeedMonitor()
            }
            val totalTraffic = TrafficSpeedMonitor.instance!!.getTotalTraffic(this@NotificationService)


            val appPrefs = AppPrefs.getInstance(application)
            val region = appPrefs.currentRegion
            val connectedTime = AppPrefs.getInstance(this@NotificationService).connectStartTime
            // Measures elapsed time on the elapsedRealtime clock, so connectStartTime must come
            // from that same clock; a stored 0 gives the time since boot.
            val elapsedTimeString = formatElapsedTime(this@NotificationService, SystemClock.elapsedRealtime() - connectedTime)
            // The body format receives element 1 of speed and traffic before element 0, so the
            // placeholders in notification_connect_content must follow that order.
            val bean = NotificationInfoBean(
                DEFAULT_NOTIFICATION_ID,
                String.format(getString(R.string.notification_connect_title), region?.region_name, elapsedTimeString),
                String.format(
                    getString(R.string.notification_connect_content),
                    speed[1],
                    totalTraffic[1],
                    speed[0],
                    totalTraffic[0]
                ),
                NotificationCompat.PRIORITY_MAX
            )

            NotificationHelper.showNotification(this@NotificationService, bean)

            // Each run schedules at most one successor, so the loop stays a single chain. The
            // first run after disconnection shows the disconnected notice and ends the chain.
            if (AppState.isConnected) {

                handler.postDelayed(this, 1000)
            } else {
                handler.post(disconnectTask)
            }
        }
    }

    val disconnectTask = object : Runnable {
        override fun run() {
            val bean = NotificationInfoBean(
                DEFAULT_NOTIFICATION_ID,
                String.format(getString(R.string.notification_disconnect_title), getString(R.string.app_name)),
                getString(R.string.notification_disconnect_content),
                NotificationCompat.PRIORITY_MAX
            )
            NotificationHelper.showNotification(this@NotificationService, bean)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        // 不使用绑定功能，因此返回null
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // 在这里创建前台服务通知
        val bean = NotificationInfoBean(
            DEFAULT_NOTIFICATION_ID,
            String.format(getString(R.string.notification_disconnect_title), getString(R.string.app_name)),
            getString(R.string.notification_disconnect_content),
            NotificationCompat.PRIORITY_MAX
        )
        // startForeground is called at once because a service started with startForegroundService
        // must enter the foreground promptly. A blank Notification is used if the helper returns
        // null.
        val notification: Notification = NotificationHelper.createNotification(this@NotificationService, bean) ?: Notification()
        // 启动前台服务
        startForeground(bean.id, notification)

        // Shows the disconnected notice again through NotificationHelper.showNotification on the
        // next turn of the looper.
        handler.post(disconnectTask)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing both tasks stops the one-second loop from touching a destroyed service.
        handler.removeCallbacks(updateTask)
        handler.removeCallbacks(disconnectTask)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, as when the system restarts the service, or a missing extra gives an
        // empty key and so the disconnected branch.
        val key = intent?.getStringExtra("notification_intent") ?: ""
        // Only the exact key "connected" builds the statistics bean; any other value shows the
        // disconnected text.
        val bean = when (key) {
            "connected" -> {
                if (TrafficSpeedMonitor.instance == null) {
                    TrafficSpeedMonitor.instance = TrafficSpeedMonitor()
                }
                val speed = TrafficSpeedMonitor.instance!!.sampleSpeeds()

                if (TrafficSpeedMonitor.instance == null) {
                    TrafficSpeedMonitor.instance = TrafficSpeedMonitor()
                }
                val totalTraffic = TrafficSpeedMonitor.instance!!.getTotalTraffic(this@NotificationService)


                val appPrefs = AppPrefs.getInstance(application)
                val region = appPrefs.currentRegion
                val connectedTime = AppPrefs.getInstance(this@NotificationService).connectStartTime
                val elapsedTimeString = formatElapsedTime(this@NotificationService, SystemClock.elapsedRealtime() - connectedTime)
                NotificationInfoBean(
                    DEFAULT_NOTIFICATION_ID,
                    String.format(getString(R.string.notification_connect_title),region?.region_name, elapsedTimeString),
                    String.format(
                        getString(R.string.notification_connect_content),
                        speed[1],
                        totalTraffic[1],
                        speed[0],
                        totalTraffic[0]
                    ),
                    NotificationCompat.PRIORITY_MAX
                )
            }

            else -> {
                NotificationInfoBean(
                    DEFAULT_NOTIFICATION_ID,
                    String.format(getString(R.string.notification_disconnect_title), getString(R.string.app_name)),
                    getString(R.string.notification_disconnect_content),
                    NotificationCompat.PRIORITY_MAX
                )
            }

        }
        // Every start command calls startForeground again with the same id, which replaces the
        // notification already shown.
        val notification: Notification = NotificationHelper.createNotification(this, bean) ?: Notification()
        // 启动前台服务
        startForeground(bean.id, notification)

        if (key == "connected") {

            // onStartCommand runs on the main thread and the handler uses the main looper. The
            // posted update therefore runs after the byte counters below are initialised. A loop
            // already scheduled is replaced, so one loop runs however often this comes.
            handler.removeCallbacks(updateTask)
            handler.post(updateTask)
            //Initialize speed monitoring related variables
            if (TrafficSpeedMonitor.instance == null) {
                TrafficSpeedMonitor.instance = TrafficSpeedMonitor()
            }
            val monitor = TrafficSpeedMonitor.instance!!
            try {
                // Sets the baseline byte counters. If this throws, the exception is dropped and
                // the loop still runs with whatever baseline the monitor already holds.
                monitor.initRxBytes()
                monitor.initTxBytes()
            } catch (e: Exception) {
            }
            if (TrafficSpeedMonitor.instance == null) {
                TrafficSpeedMonitor.instance = TrafficSpeedMonitor()
            }
            // Resets the peak speed for the new connection.
            TrafficSpeedMonitor.instance!!.maxSpeed = 0.0f
        } else {
            handler.post(disconnectTask)
        }
        // Returns the default restart mode of Service.
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {

        private const val DEFAULT_NOTIFICATION_ID = 2097

        /**
         * 格式化经过时间为 HH:MM:SS 格式，小时为00时为 MM:SS
         */
        @JvmStatic
        fun formatElapsedTime(context: NotificationService, elapsedRealtime: Long): String {
            // Splits milliseconds by integer division. For 3,725,000 ms: hour 1, leaving 125,000
            // ms; min 2, leaving 5,000 ms; sec 5, giving "01:02:05". For 125,000 ms the result is
            // "02:05". Hours are not capped, so 100 hours prints "100:00:00".
            var tempTime = elapsedRealtime

            // 计算小时、分钟、秒
            val hour = tempTime / (1000 * 60 * 60)
            tempTime -= hour * 60 * 60 * 1000

            val min = tempTime / (60 * 1000)
            tempTime -= min * 60 * 1000

            val sec = tempTime / 1000

            // 处理时间进位
            var adjustedHour = hour
            var adjustedMin = min
            var adjustedSec = sec

            if (adjustedSec >= 60) {
                adjustedSec %= 60
                adjustedMin += adjustedSec / 60
            }

            if (adjustedMin >= 60) {
                adjustedMin %= 60
                adjustedHour += adjustedMin / 60
            }

            // 格式化为两位数字
            val hourStr = if (adjustedHour < 10) "0$adjustedHour" else "$adjustedHour"
            val minStr = if (adjustedMin < 10) "0$adjustedMin" else "$adjustedMin"
            val secStr = if (adjustedSec < 10) "0$adjustedSec" else "$adjustedSec"

            // 根据小时是否为00决定时间格式
            return if ("00" == hourStr) {
                "$minStr:$secStr"
            } else {
                "$hourStr:$minStr:$secStr"
            }
        }

        /**
         * 启动通知服务
         *
         * @param intent  通知类型
         */
        @JvmStatic
        fun launch(context: Context, intent: String) {
            val serviceIntent = Intent(context, NotificationService::class.java)
            serviceIntent.putExtra("notification_intent", intent)

            // On Android O and later a background start must use startForegroundService; onCreate
            // and onStartCommand both call startForeground to meet that requirement.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent)
            } else {
                context.startService(serviceIntent)
            }
        }
    }
}
