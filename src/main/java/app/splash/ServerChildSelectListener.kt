/*
 * Handles a server tap in the expandable list by resolving a region and server, posting them as an
 * OnItemClickEvent on the default EventBus, then finishing the activity. A negative childPosition
 * picks the group's lowest-latency server.
 */
package app.splash

import app.event.OnItemClickEvent
import app.list.ServerListAdapter
import com.valtavo.unblock.proxy.activity.ServerActivity
import org.greenrobot.eventbus.EventBus

class ServerChildSelectListener(private val activity: ServerActivity) : ServerListAdapter.ServerClickListener {
    override fun onServerClick(groupPosition: Int, childPosition: Int) {
        val regionBean = activity.regions[groupPosition]
        // Serves as the starting pick for the search below; a region with no servers throws here.
        var selectedServerBean = regionBean.servers[0]
        
        if (childPosition < 0) {
            // 选择延迟最低的服务器
            for (serverBean in regionBean.servers) {
                // Compared as numbers, so "100" is not lower than "25"; a missing ping counts as
                // 1000 ms, as in the list.
                if ((serverBean.serverLatency.toIntOrNull() ?: 1000) < (selectedServerBean.serverLatency.toIntOrNull() ?: 1000)) {
                    // Strict less-than keeps the earlier server on ties: latencies "25", "25",
                    // "40" pick the first.
                    selectedServerBean = serverBean
                }
            }
        } else {
            selectedServerBean = regionBean.servers[childPosition]
        }
        
        // 发送选择确认事件
        EventBus.getDefault().post(OnItemClickEvent(regionBean, selectedServerBean))
        activity.finish()
    }
}
