/*
 * Casts each start result to Boolean and reports VPN_START_FAILURE only when it is false; true
 * reports nothing.
 */
package openvpn.control

import io.reactivex.functions.Consumer

class StartResultCallback(private val callback: VpnStatusListener?) : Consumer<Any> {

    override fun accept(o: Any) {
        val result = o as Boolean
        if (!result) {
            callback?.onStatusChanged(VpnStatus.VPN_START_FAILURE)
        }
    }
}
