/*
 * Handles every status callback as a failure: it stops the service and posts ConnectEvent(3L) with
 * code 2 and the status text.
 */
package app.vpn

import app.event.ConnectEvent
import com.valtavo.unblock.proxy.connect.VpnControlService
import openvpn.control.VpnStatus
import openvpn.control.VpnStatusListener
import org.greenrobot.eventbus.EventBus

class OpenVpnStateListener(val service: VpnControlService) : VpnStatusListener {
    override fun onStatusChanged(errorCode: VpnStatus) {
        VpnControlService.requestStop(service)
        EventBus.getDefault().post(ConnectEvent(3L).apply { code = 2; msg = errorCode.toString() })
    }
}
