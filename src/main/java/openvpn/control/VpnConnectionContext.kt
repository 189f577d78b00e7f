package openvpn.control

import android.net.LocalSocket
import android.os.ParcelFileDescriptor
import android.system.Os
import app.vpn.OpenVpnConfig
import com.valtavo.unblock.proxy.connect.VpnControlService
import openvpn.command.CommandSender
import protocol.openvpn.lib.NativeUtil
import java.io.FileDescriptor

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

    /** Descriptors that came with the program's lines, oldest first. */
    val descriptors = ArrayDeque<FileDescriptor>()

    /**
     * Answers the program's ">NEED-OK:Need '<what>' confirmation MSG:<arguments>": its socket is
     * protected, the address, routes and DNS servers it announces are kept, and on OPENTUN the
     * tunnel is built and its descriptor handed over. What can't be done is answered cancel.
     */
    fun answerNeed(line: String) {
        val needed = line.substringAfter('\'').substringBefore('\'')
        val arguments = line.substringAfter("MSG:").split(" ")
        val tunnel = tunnelState ?: TunnelState().also { tunnelState = it }
        var tun: ParcelFileDescriptor? = null
        val done = try {
            when (needed) {
                // protect() takes a number, a duplicate's; the app's copy of the socket is closed after
                "PROTECTFD" -> descriptors.removeFirst().let { program ->
                    ParcelFileDescriptor.dup(program).use { vpnService.protect(it.fd) }.also { Os.close(program) }
                }
                "IFCONFIG" -> {
                    tunnel.address = arguments[0]
                    tunnel.prefixLength = prefixLength(arguments[1])
                    tunnel.mtu = arguments[2].toInt()
                    true
                }
                "ROUTE" -> tunnel.routes.add(arguments[0] to prefixLength(arguments[1]))
                "DNSSERVER" -> tunnel.dnsServers.add(arguments[0])
                "OPENTUN" -> {
                    tun = establish(tunnel)
                    tun != null
                }
                else -> false
            }
        } catch (e: Exception) {
            false
        }
        // The tun's descriptor goes along with the answer; then the app's copy is closed.
        tun?.let { socket?.setFileDescriptorsForSend(arrayOf(it.fileDescriptor)) }
        commandSender.send("needok '$needed' ${if (done) "ok" else "cancel"}\n")
        tun?.let {
            socket?.setFileDescriptorsForSend(null)
            NativeUtil.instance.jniclose(it.detachFd())
        }
    }

    /**
     * The tunnel the program announced, with the apps unticked on the proxy-apps screen left out,
     * and this app too unless flag says otherwise; null when Android refuses it.
     */
    private fun establish(tunnel: TunnelState): ParcelFileDescriptor? = vpnService.Builder().run {
        addAddress(tunnel.address!!, tunnel.prefixLength)
        setMtu(tunnel.mtu)
        tunnel.routes.forEach { addRoute(it.first, it.second) }
        tunnel.dnsServers.forEach { addDnsServer(it) }
        // An app uninstalled since it was unticked has nothing left to keep out.
        config.allowedApps?.forEach { runCatching { addDisallowedApplication(it) } }
        if (!config.flag) {
            addDisallowedApplication(vpnService.packageName)
        }
        establish()
    }

    /** 255.255.255.0 gives 24. */
    private fun prefixLength(netmask: String) = netmask.split(".").sumOf { Integer.bitCount(it.toInt()) }
}
