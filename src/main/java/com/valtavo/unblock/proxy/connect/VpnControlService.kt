/*
 * Hosts the VPN service that owns two tunnel back ends, a management session and a
 * CharonVpnService, and stops them together. Clients in the same process bind to it and get the
 * instance through LocalBinder. onCreate must run first so that charonService exists. stopTunnel
 * is the shutdown path called by requestStop, onDestroy and onRevoke. The last two also post
 * ConnectEvent(4L) to EventBus.
 */
package com.valtavo.unblock.proxy.connect

import android.content.Intent
import android.net.VpnService
import android.os.Binder
import android.os.IBinder
import app.event.ConnectEvent
import org.greenrobot.eventbus.EventBus
import openvpn.control.VpnManagementSession
import org.strongswan.android.logic.CharonVpnService

class VpnControlService : VpnService() {

    val TAG: String = VpnControlService::class.java.simpleName
    val binder = LocalBinder()
    /**
     * Null until something sets it from outside this class; while it is null, stopTunnel goes
     * straight to stopping charonService.
     */
    var session: VpnManagementSession? = null

    fun stopTunnel() {
        session?.let { currentSession ->
            currentSession.stopProcess()
            currentSession.session?.let { thread ->
                thread.running = false
                // 向管理接口发送中断信号
                thread.commandSender.value.send("signal SIGINT\n")
                // Each close and the interrupt sits in its own try and drops its exception, so one
                // failing step does not leave the later resources open.
                try {
                    thread.socket?.outputStream?.close()
                } catch (e: Exception) {
                }
                try {
                    thread.socket?.close()
                } catch (e: Exception) {
                }
                try {
                    thread.serverSocket.close()
                } catch (e: Exception) {
                }
                try {
                    thread.interrupt()
                } catch (e: Exception) {
                }
            }
        }
        // Runs whether or not a session existed; charonService is null only before onCreate.
        charonService?.stop()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    inner class LocalBinder : Binder() {
        val service: VpnControlService
            get() = this@VpnControlService
    }

    var charonService: CharonVpnService? = null

    override fun onCreate() {
        super.onCreate()
        charonService = CharonVpnService(this@VpnControlService)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 停止VPN服务并清理资源
        stopTunnel()
        // 4L is the value that ConnectButtonView.setStatus shows as disconnected; onRevoke posts
        // the same value.
        EventBus.getDefault().post(ConnectEvent(4L))

    }

    override fun onRevoke() {
        super.onRevoke()
        // 权限被撤销，停止VPN服务
        stopTunnel()
        EventBus.getDefault().post(ConnectEvent(4L))

    }

    companion object {

        /**
         * Stops the tunnel of the given service.
         */
        @JvmStatic
        fun requestStop(service: VpnControlService) {
            service.stopTunnel()
        }
    }
}
