package openvpn.control

import f.a.l.b

class StartResultCallback<T>(private val callback: VpnStatusListener?) : b {

    override fun a(o: Any) {
        // Only false is reported; true triggers no status change.
        val result = o as Boolean
        if (!result) {
            callback?.onStatusChanged(VpnStatus.VPN_START_FAILURE)
        }
    }
}
