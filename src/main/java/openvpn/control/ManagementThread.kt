/*
 * Serves one OpenVPN management session on its own thread. run waits in accept, builds the
 * connection through ConnectionHolder, then reads line by line until running is cleared, the
 * stream ends or an IOException is thrown. Each line is kept as lastMessage and handled by its
 * prefix: STATE lines become ConnectEvents (2 connecting, 1 connected), and FATAL or EXITING go to
 * fail. running and socket are volatile so that a change made on another thread is seen by the
 * loop.
 */
package openvpn.control

import android.net.LocalServerSocket
import android.net.LocalSocket
import app.event.ConnectEvent
import app.vpn.OpenVpnConfig
import app.vpn.OpenVpnStateListener
import com.valtavo.unblock.proxy.connect.VpnControlService
import openvpn.command.CommandSender
import openvpn.command.ConnectionHolder
import org.greenrobot.eventbus.EventBus
import java.io.IOException

/**
 * The app's side of the OpenVPN management interface: accepts the program's connection on
 * serverSocket, releases its hold, answers what it needs from Android (VpnConnectionContext) and
 * turns its state lines into ConnectEvents until VpnControlService.stopTunnel clears running and
 * closes the sockets.
 */
class ManagementThread(
    private val service: VpnControlService,
    val config: OpenVpnConfig?,
    val serverSocket: LocalServerSocket
) : Thread() {
    /**
     * Once this is cleared, no further line is handled and an exit is no longer reported through
     * fail.
     */
    @Volatile
    var running = true

    /** The program's connection; null until it connects. */
    @Volatile
    var socket: LocalSocket? = null

    /** Made on first use; used before the program connected, it holds no socket and sends nothing. */
    val commandSender = lazy { CommandSender(socket) }

    override fun run() {
        try {
            socket = serverSocket.accept()
            // commandSender.value is first taken here, after accept, so the lazy CommandSender is
            // made with the connected socket.
            val connection = ConnectionHolder(service, this, commandSender.value).getConnection()
            val reader = socket!!.inputStream.bufferedReader()
            while (running) {
                // A null line means the program closed its end, and that ends the loop.
                val line = reader.readLine() ?: break
                // A descriptor comes with its line: it is in once the read that brought the line is.
                socket?.ancillaryFileDescriptors?.let { connection.descriptors.addAll(it) }
                connection.lastMessage = line
                // In a STATE line the state word is the second comma field. getOrNull(1) keeps a
                // line with no comma from throwing, and other state words are ignored.
                when {
                    // State lines are only sent once asked for, so ask before the program goes on.
                    line.startsWith(">HOLD:") -> {
                        commandSender.value.send("state on\n")
                        commandSender.value.send("hold release\n")
                    }
                    line.startsWith(">FATAL:") -> fail(VpnStatus.VPN_FATAL)
                    line.startsWith(">NEED-OK:") -> connection.answerNeed(line)
                    // >STATE:<time>,<state>,<reason>,<local ip>,<remote ip>,<port>,,
                    line.startsWith(">STATE:") -> when (line.split(",").getOrNull(1)) {
                        "CONNECTING" -> EventBus.getDefault().post(ConnectEvent(2L))
                        "CONNECTED" -> {
                            // connectionState is set before ConnectEvent 1 is posted, so a
                            // subscriber reacting to the event finds the connection already
                            // marked.
                            connection.connectionState = 1
                            EventBus.getDefault().post(ConnectEvent(1L))
                        }
                        "EXITING" -> fail(VpnStatus.VPN_EXITING)
                    }
                }
            }
        } catch (e: IOException) {
            // stopTunnel closed the sockets, or the program went away.
        }
    }

    /**
     * An exit the app did not ask for: the same path as a failed start (stop, ConnectEvent 3).
     */
    private fun fail(status: VpnStatus) {
        if (running) {
            OpenVpnStateListener(service).onStatusChanged(status)
        }
    }
}
