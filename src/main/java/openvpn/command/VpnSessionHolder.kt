/*
 * Bundles the service, management worker and command sender, and defers creating a
 * ConnectionHolder and a ManagementState until each is first read; it also carries a mutable
 * sequence counter starting at zero.
 */
package openvpn.command

import com.valtavo.unblock.proxy.connect.VpnControlService
import openvpn.control.ManagementThread

class VpnSessionHolder(
    private val vpnService: VpnControlService,
    private val worker: ManagementThread,
    private val commandSender: CommandSender
) {

    private val sessionHolder = lazy {
        ConnectionHolder(vpnService, worker, commandSender)
    }

    private object ManagementStateInitializer : () -> ManagementState {
        override fun invoke() = ManagementState()
    }

    private val stateHolder = lazy(ManagementStateInitializer)

    var sequence = 0L
}
