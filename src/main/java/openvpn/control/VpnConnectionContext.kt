package openvpn.control

import android.net.LocalSocket
import app.vpn.OpenVpnConfig
import com.valtavo.unblock.proxy.connect.VpnControlService
import openvpn.command.CommandSender

/**
 * Per-connection state; the lists start empty and connectionState starts at 0.
 */
class VpnConnectionContext(
    private val vpnService: VpnControlService,
    private val config: OpenVpnConfig,
    private val socket: LocalSocket?,
    private val commandSender: CommandSender
) {
    val pendingCommands = ArrayList<TunnelState>()
    var profileName: String? = null
    var tunnelState: TunnelState? = null
    var connectionState = 0
    val environment = ArrayList<String>()
    val arguments = ArrayList<String>()
    var lastMessage: String? = null
}
