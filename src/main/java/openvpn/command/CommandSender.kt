/*
 * Writes each command as UTF-8 bytes to the local socket and flushes it; a null socket or stream
 * makes send do nothing, and exceptions are caught and dropped.
 */
package openvpn.command

import android.net.LocalSocket

class CommandSender(private val socket: LocalSocket?) {

    /**
     * 命令发送
     */
    fun send(cmd: String) {
        try {
            if (socket != null) {
                val ops = socket.outputStream
                if (ops != null) {
                    try {
                        ops.write(cmd.toByteArray(Charsets.UTF_8))
                        ops.flush()
                    } catch (e: Exception) {
                        e.message
                    }

                }
            }
        } catch (e: Exception) {
            e.message
        }

    }
}
