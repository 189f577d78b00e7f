/*
 * Reports VPN_START_FAILURE to the listener, if any, whenever a Throwable arrives.
 */
package openvpn.control

import io.reactivex.functions.Consumer

class StartErrorCallback(private val callback: VpnStatusListener?) : Consumer<Throwable> {

    override fun accept(o: Throwable) {
        callback?.onStatusChanged(VpnStatus.VPN_START_FAILURE)

    }
}
