/*
 * Receives the outcome of one server-config request: the server data on success or a failure
 * message, and either may be null.
 */
package app.cloud.repository

import com.valtavo.unblock.proxy.bean.ServerDataBean

/**
 * Listener of ServerConfigManager: the server data for the asked protocol, or the failure message.
 */
interface CloudCallback {
    fun onServerData(serverData: ServerDataBean?)

    fun onFailure(msg: String?)
}
