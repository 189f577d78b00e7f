/*
 * Reacts to each observed ConnectEvent on the main screen. The connect button is updated with the
 * new state first, then a when on event.state runs one action. State 0L shows a toast and 2L
 * updates the region. 1L resets the traffic baseline, posts a notification and may open the
 * report. 4L posts another notification, and 3L branches on event.code. Any other state only
 * updates the button.
 */
package app.splash

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import app.event.ConnectEvent
import app.store.TrafficSpeedMonitor
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.activity.ConnectFailedActivity
import com.valtavo.unblock.proxy.activity.MainActivity
import com.valtavo.unblock.proxy.service.NotificationService
import com.valtavo.unblock.proxy.view.ConnectButtonView
import androidx.lifecycle.Observer

class MainStatusObserver<T>(private val activity: MainActivity) : Observer<T> {

    override fun onChanged(t: T) {
        val event = t as ConnectEvent
        
        // 1. 更新连接按钮UI
        val connectButton = activity.findViewById<ConnectButtonView>(R.id.connect_button)
        connectButton.setStatus(event.state)

        // 2. 根据状态执行业务逻辑
        when (event.state) {
            0L -> {
                activity.showToast(activity.getString(R.string.getting_server))
            }
            
            2L -> {
                MainActivity.updateCurrentRegion(activity, activity.viewModel?.region)
            }
            
            1L -> {
                // 初始化流量监听
                if (TrafficSpeedMonitor.instance == null) {
                    TrafficSpeedMonitor.instance = TrafficSpeedMonitor()
                }
                
                val monitor = TrafficSpeedMonitor.instance!!
                // Stores the current rx and tx byte counts as this connection's starting values.
                monitor.startRxBytes = monitor.getRxBytes()
                monitor.startTxBytes = monitor.getTxBytes()
                
                NotificationService.launch(activity, "connected")
                
                // 如果广告容器未显示，打开连接报告
                val adContainer = activity.findViewById<FrameLayout>(R.id.full_ad_container)
                // While the ad container is visible the report is not opened here;
                // MainAdDismissListener opens it when the ad finishes, if still connected.
                if (adContainer.visibility != View.VISIBLE) {
                    activity.openConnReport(0)
                }
            }
            
            4L -> {
                NotificationService.launch(activity, "disconnected")
            }
            
            3L -> {
                when (event.code) {
                    // Codes other than 0, 1 and 2 do nothing.
                    0 -> {
                        activity.showToast(activity.getString(R.string.no_available_network))
                    }
                    1,
                    2 -> {
                        activity.startActivity(Intent(activity, ConnectFailedActivity::class.java))
                    }
                }
            }
        }
    }
}
