/*
 * Reports the strongSwan connection result on the EventBus. Success posts ConnectEvent(1L), and
 * failure posts ConnectEvent(3L) with code 2 and the error state's text as msg.
 */
package app.vpn

import app.event.ConnectEvent
import com.valtavo.unblock.proxy.connect.VpnControlService
import org.greenrobot.eventbus.EventBus
import org.strongswan.android.logic.Ikev2Callback
import org.strongswan.android.logic.VpnStateService

class Ikev2StateListener(val service: VpnControlService) : Ikev2Callback {
    override fun onSuccess() {
        service.TAG.log("ikev2 连接成功")
        EventBus.getDefault().post(ConnectEvent(1L))
    }

    override fun onFailed(state: VpnStateService.ErrorState) {
        service.TAG.log("ikev2 连接失败：--》 $state")
        EventBus.getDefault().post(ConnectEvent(3L).apply { code = 2; msg = state.toString() })
    }
}
