/*
 * Pull-to-refresh on the server list reloads the servers through ServerActivity.reloadServers.
 */
package app.splash

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtavo.unblock.proxy.activity.ServerActivity

class ServerRefreshListener(private val activity: ServerActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        ServerActivity.reloadServers(activity)
    }
}
