/*
 * Mutable settings of one tunnel, defaulting to a /32 prefix and an MTU of 1500; each route pairs
 * a string with an Int.
 */
package openvpn.control

/**
 * Element type of VpnConnectionContext.pendingCommands and type of its tunnelState: the tunnel the
 * program announced (IFCONFIG, ROUTE, DNSSERVER), built on its OPENTUN.
 */
class TunnelState {
    var address: String? = null
    var prefixLength = 32
    var mtu = 1500
    val routes = ArrayList<Pair<String, Int>>()
    val dnsServers = ArrayList<String>()
}
