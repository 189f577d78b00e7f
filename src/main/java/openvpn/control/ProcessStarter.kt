/*
 * Binds a filesystem management socket in the cache directory, serves it with a ManagementThread
 * stored in the holder, then replaces any earlier process with the native VPN program. call
 * returns true only if that program is still running 250 ms after launch.
 */
package openvpn.control

import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import app.store.AppUtils
import app.vpn.OpenVpnConfig
import java.io.IOException
import java.util.Locale
import java.util.concurrent.Callable

internal class ProcessStarter constructor(
    private val holder: VpnManagementSession,
    private val config: OpenVpnConfig
) : Callable<Any> {


    override fun call(): Any {
        val cache = holder.service.cacheDir
        // The socket path joins the cache directory and the holder's name, by default
        // <cache>/mgmtsocket.
        val socketName = "${cache.absolutePath}/${holder.socketName}"
        var isOk = false
        var retryCount = 0

        var serverSocket: LocalServerSocket? = null

        val sock = LocalSocket()

        // Try to bind the management socket at most twice
        while (retryCount < 2 && !sock.isBound) {
            try {
                AppUtils.logD("OpenVpn", "sock is binded: --> " + sock.isBound + " --- " + sock.isConnected)
                val serverEndpoint = LocalSocketAddress(
                    socketName,
                    LocalSocketAddress.Namespace.FILESYSTEM
                )
                sock.bind(serverEndpoint)
            } catch (ex: IOException) {
                try {
                    Thread.sleep(50)
                } catch (e: InterruptedException) {
                }
            }
            retryCount++
        }


        try {
            // If this throws, serverSocket stays null, nothing is launched and false is returned.
            serverSocket = LocalServerSocket(sock.fileDescriptor)
        } catch (e: IOException) {
            e.printStackTrace()
            sock.close()
        }

        if (serverSocket != null) {
            // The management thread is created and started before the launch is tried, even if
            // that launch later fails.
            holder.session = ManagementThread(holder.service, config, serverSocket)
            holder.session!!.start()

            val configString = config.config
            // This takes the same lock that stopProcess uses, so stopping the old process and
            // storing the new one happen as one step.
            synchronized(holder) {
                val context = holder.service.applicationContext
                val nativePath = context.applicationInfo.nativeLibraryDir
                val openvpnPath = String.format(Locale.ROOT, "%s/%s", nativePath, "/libvpn5.so")
                val commandList = listOf(openvpnPath, configString)
                try {
                    holder.stopProcess()
                    val pb = ProcessBuilder(commandList)
                    val environment = pb.environment()
                    // The native directory is appended to any inherited LD_LIBRARY_PATH, so /a
                    // becomes /a:<nativePath>; when none is inherited, it is set alone.
                    val ldLibraryPath = environment["LD_LIBRARY_PATH"]
                    if (ldLibraryPath == null) {
                        environment["LD_LIBRARY_PATH"] = nativePath
                    } else {
                        environment["LD_LIBRARY_PATH"] = ldLibraryPath + ":" + nativePath
                    }
                    pb.redirectErrorStream(true)
                    holder.process = pb.start()
                    Thread.sleep(250)
                    // exitValue returns only if the process has already exited, which leaves isOk
                    // false; while the process runs it throws, and that marks success.
                    try {
                        holder.process?.exitValue()
                    } catch (ed: IllegalThreadStateException) {
                        // The process is still running, so it started successfully
                        isOk = true
                    }

                } catch (e: Exception) {
                    // Any failure while stopping, launching or waiting is logged and leaves isOk
                    // false.
                    AppUtils.logD("Vpn", "start process failed : ${e.message}")
                }
            }
        }
        return isOk
    }
}
