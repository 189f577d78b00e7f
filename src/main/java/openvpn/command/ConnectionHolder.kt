/*
 * Builds one VpnConnectionContext on first request and returns that same instance afterwards; the
 * worker's config must be non-null by then, or the initializer throws.
 */
package openvpn.command

import com.valtavo.unblock.proxy.connect.VpnControlService
import openvpn.control.ManagementThread
import openvpn.control.VpnConnectionContext

class ConnectionHolder(
    private val vpnService: VpnControlService,
    private val worker: ManagementThread,
    private val commandSender: CommandSender
) {
    private val connection = lazy {
        VpnConnectionContext(vpnService, worker.config!!, worker.socket, commandSender)
    }

    fun getConnection() = connection.value
}
