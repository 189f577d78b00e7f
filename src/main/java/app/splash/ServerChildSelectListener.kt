package app.splash

import app.event.OnItemClickEvent
import app.list.ServerListAdapter
import com.valtavo.unblock.proxy.activity.ServerActivity
import j.a.a.c_2

class ServerChildSelectListener(private val activity: ServerActivity) : ServerListAdapter.ServerClickListener {
    override fun onServerClick(groupPosition: Int, childPosition: Int) {
        // Assumes the region has at least one server, since index 0 is the starting candidate.
        val regionBean = activity.regions[groupPosition]
        var selectedServerBean = regionBean.getServers()[0]
        
        // A negative childPosition picks the lowest latency; on ties, the earlier server stays
        // selected.
        if (childPosition < 0) {
            // 选择延迟最低的服务器
            for (serverBean in regionBean.getServers()) {
                if (serverBean.getServerLatency() < selectedServerBean.getServerLatency()) {
                    selectedServerBean = serverBean
                }
            }
        } else {
            selectedServerBean = regionBean.getServers()[childPosition]
        }
        
        // 发送选择确认事件
        c_2.c().f(OnItemClickEvent(regionBean, selectedServerBean))
        // The screen closes right after the event is posted.
        activity.finish()
    }
}
