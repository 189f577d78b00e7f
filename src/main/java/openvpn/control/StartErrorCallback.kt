package openvpn.control

import f.a.l.b

class StartErrorCallback<T>(private val callback: VpnStatusListener?) : b {

    override fun a(o: Any) {
        // Every error maps to VPN_START_FAILURE; the Throwable is not forwarded.
        val err = o as Throwable
        callback?.onStatusChanged(VpnStatus.VPN_START_FAILURE)

    }
}
