/*
 * Event holding a connection state; equality uses only state, not code or msg.
 */
package app.event

/**
 * 连接状态事件
 */
data class ConnectEvent(val state: Long) {
    var code: Int = -1
    var msg: String = ""
}
