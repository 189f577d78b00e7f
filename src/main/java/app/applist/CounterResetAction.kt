/*
 * On a true result it disconnects the VPN, creates the TrafficSpeedMonitor singleton if it is
 * missing, and zeroes totalSpeed; false does nothing.
 */
package app.applist

import app.store.TrafficSpeedMonitor
import app.vpn.VpnConnector

object CounterResetAction : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {
            VpnConnector.instance.disconnect()

            if (TrafficSpeedMonitor.instance == null) {
                TrafficSpeedMonitor.instance = TrafficSpeedMonitor()
            }

            TrafficSpeedMonitor.instance!!.totalSpeed = 0f
        }
    }
}
