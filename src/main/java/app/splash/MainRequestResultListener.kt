/*
 * After a protocol is picked, refreshes the mode name and network info. It then disconnects the
 * VPN only if AppState.isConnected holds or AppState.state is 2L, and otherwise returns without
 * disconnecting.
 */
package app.splash

import app.ui.util.state.AppState
import app.vpn.VpnConnector
import app.dialog.ProtocolDialog
import com.valtavo.unblock.proxy.activity.MainActivity

class MainRequestResultListener(private val activity: MainActivity) : ProtocolDialog.OnProtocolSelectedListener {
    override fun onProtocolSelected(type: Int) {
        MainActivity.refreshModeName(activity)
        activity.viewModel?.notifyNetworkChange(activity)
        
        if (!AppState.isConnected && AppState.state != 2L) {
            return
        }
        
        VpnConnector.instance.disconnect()
    }
}
