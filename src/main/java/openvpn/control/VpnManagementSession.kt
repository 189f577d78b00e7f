/*
 * Adds to ProcessHolder the service, the management socket name and the management thread, which
 * ProcessStarter reads and sets.
 */
package openvpn.control

import com.valtavo.unblock.proxy.connect.VpnControlService

class VpnManagementSession : ProcessHolder {
    var socketName = "mgmtsocket"
    var session: ManagementThread? = null
    val service: VpnControlService

    internal constructor(service: VpnControlService) : super() {
        this.service = service
    }
}
