/*
 * Receives each VpnStatus change, such as the start failures the callbacks report.
 */
package openvpn.control

interface VpnStatusListener {
    fun onStatusChanged(s: VpnStatus)
}
