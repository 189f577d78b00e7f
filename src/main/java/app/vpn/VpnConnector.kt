/*
 * Turns a ServerBean into a connect request and hands it to a bound VpnControlService. connect
 * builds the request on an IO thread with ProfileBuilder, which writes an OpenVPN config file for
 * protocol type 3 or fills a strongSwan VpnProfile for type 1. ConnectConsumer then starts the
 * matching engine on the main thread. The bound service sits in the companion's service field, is
 * set and cleared by VpnServiceConnection, and is shared by connect and disconnect. When no
 * service is bound yet, the consumer only starts binding and does not keep the request.
 */
package app.vpn

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.text.TextUtils
import app.event.ConnectEvent
import app.store.AppPrefs
import app.store.AppUtils
import app.ui.util.PlaceHolders
import com.valtavo.unblock.proxy.bean.ServerBean
import com.valtavo.unblock.proxy.connect.VpnControlService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.Locale
import java.util.concurrent.Callable
import openvpn.control.ConfigFileNames
import openvpn.control.ProcessStarter
import openvpn.control.StartErrorCallback
import openvpn.control.StartResultCallback
import openvpn.control.VpnManagementSession
import org.greenrobot.eventbus.EventBus
import org.strongswan.android.data.VpnProfile
import org.strongswan.android.data.VpnType

class VpnConnector {
    companion object {

        /**
         * Written by VpnServiceConnection; null until a bind completes and again after the service
         * disconnects.
         */
        var service: VpnControlService? = null
        val instance = VpnConnector()
        /**
         * One shared connection object, so every bindService call from ConnectConsumer reports to
         * the same callbacks.
         */
        val connection = VpnServiceConnection()

    }

    class VpnServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The cast expects the service's LocalBinder; a binder of any other type throws
            // ClassCastException here.
            service = (binder as VpnControlService.LocalBinder).service
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }

    fun disconnect() {
        // With no bound service nothing happens, and no ConnectEvent(4L) is posted.
        service?.let {
            it.stopTunnel()
            EventBus.getDefault().post(ConnectEvent(4L))
        }
    }

    @SuppressLint("CheckResult")
    fun connect(activity: Activity, server: ServerBean) {
        // The profile and config file are built on an IO thread. ConnectConsumer then runs on the
        // main thread, where binding and service calls happen. A server of another protocol type,
        // or a config that could not be written, ends as a failed connect.
        Observable.fromCallable(ProfileBuilder<Any>(server, activity))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ConnectConsumer<Any>(activity), Consumer {
                // Receives every error in the chain, including exceptions thrown inside
                // ConnectConsumer. A throwable without a message posts msg "null", since toString
                // runs on the nullable message.
                EventBus.getDefault().post(ConnectEvent(3L).apply { code = 2; msg = it.message.toString() })
            })
    }

    /**
     * Serves as connect's Callable on the IO thread and returns an OpenVpnRequest for protocolType
     * 3 or an Ikev2Request for type 1, cast to V.
     */
    class ProfileBuilder<V>(private val bean: ServerBean, private val activity: Activity) :
        Callable<V> {

        @Throws(Exception::class)
        override fun call(): V {
            // The stored flag is read, but both configs are built with false
            AppPrefs.getInstance(activity).prefs.getBoolean(
                "proxy_self", false
            )
            var request: ConfigHolder<*>? = null
            // Read through PlaceHolders.app, but AppPrefs opens the same preference file from any
            // Context of this package.
            val list: List<String> = AppPrefs.getInstance(PlaceHolders.app).proxyApps
            when (bean.protocolType) {
                3 -> {
                    try {
                        // FileOutputStream truncates the file, so each connect rewrites the whole
                        // config.
                        ConfigFileNames.confFilePath.let {
                            BufferedWriter(OutputStreamWriter(FileOutputStream(it))).use { confWriter ->
                                val s = String.format(
                                    Locale.US,
                                    "management /data/data/%s/cache/mgmtsocket unix",
                                    PlaceHolders.app.packageName
                                )

                                // The management directive comes first and points OpenVPN at a
                                // unix socket in the app's cache directory.
                                confWriter.write(s)
                                confWriter.newLine()
                                // The template is the bundled ovpn.conf asset when bean.configure
                                // is empty, otherwise the file of that name in filesDir.
                                BufferedReader(
                                    InputStreamReader(
                                        if (TextUtils.isEmpty(bean.configure)) PlaceHolders.app
                                            .assets.open("ovpn.conf") else FileInputStream(
                                            File(PlaceHolders.app.filesDir, bean.configure!!)
                                        )
                                    )
                                ).use { confReader ->
                                    var input = confReader.readLine()
                                    while (input != null) {
                                        // Template lines containing "remote" are left out, so the
                                        // one remote line appended below chooses the server.
                                        if (!input.contains("remote")) {
                                            confWriter.write(input)
                                            confWriter.newLine()
                                            confWriter.flush()
                                        }
                                        input = confReader.readLine()
                                    }
                                    confWriter.newLine()
                                    // Appends, for example, "remote host 1194 udp" from bean.ip
                                    // and bean.portString, always with udp.
                                    confWriter.write(
                                        String.format(
                                            "remote %s %s %s",
                                            bean.ip,
                                            bean.portString,
                                            "udp"
                                        )
                                    )
                                    confWriter.newLine()
                                }
                            }
                        }
                    } catch (exception: Exception) {
                        // A write error is logged and ends the connect; no request is built.
                        exception.message.toString().log()
                        throw exception
                    }
                    // The request carries the path of the file just written, not its text.
                    request = OpenVpnRequest(
                        OpenVpnConfig(
                            list,
                            ConfigFileNames.confFilePath,
                            false
                        )
                    )
                }
                1 -> {
                    val profile = VpnProfile()
                    profile.gateway = bean.ip
                    // Sets up IKEv2 with EAP, using the bean's user name and password, and a fixed
                    // remote identity string rather than the server address.
                    profile.vpnType = VpnType.IKEV2_EAP
                    profile.remoteId = "remote.gateway.example"
                    profile.username = bean.userName
                    profile.password = bean.password
                    val ikev2Config = Ikev2Config(list, profile, false)
                    request = Ikev2Request(ikev2Config)
                }
            }
            // Unchecked cast: with V erased, an unhandled protocolType returns null here.
            return request as V
        }
    }

    /**
     * Runs on the main thread with the value ProfileBuilder returned and either starts binding or
     * starts a tunnel.
     */
    class ConnectConsumer<T>(private val activity: Activity) : Consumer<Any?> {

        @Throws(Exception::class)
        override fun accept(o: Any?) {
            // A value of another type throws here, and connect's error consumer reports the
            // exception.
            val config: ConfigHolder<*> = o as ConfigHolder<*>
            VpnConnector::class.java.simpleName.log("config: $config")
            // Only binds: BIND_AUTO_CREATE creates the service if needed and VpnServiceConnection
            // sets service later, but this config is not started.
            if (service == null) {
                activity.bindService(
                    Intent(activity, VpnControlService::class.java),
                    connection,
                    Context.BIND_AUTO_CREATE
                )
            } else {
                service?.let {
                    // Any other ConfigHolder subclass falls into the empty else branch and posts
                    // nothing.
                    when (config) {
                        is Ikev2Request -> {
                            config.value.let { configObject ->
                                val profile: VpnProfile = configObject.config
                                val isProxySelf: Boolean = configObject.flag
                                val allowedApps: List<String>? =
                                    configObject.allowedApps
                                it.TAG.log("ikev2 开始连接")
                                // Posted before start; if charonService is null, start is skipped
                                // and this path posts nothing further.
                                EventBus.getDefault().post(ConnectEvent(2L))
                                it.charonService?.start(
                                    profile,
                                    isProxySelf,
                                    allowedApps,
                                    Ikev2StateListener(it)
                                )
                            }
                        }
                        is OpenVpnRequest -> {
                            config.value.let { configObject ->
                                it.stopTunnel()
                                // The management session is created once and kept on the service
                                // for later connects.
                                if (it.session == null) {
                                    it.session = VpnManagementSession(it)
                                }
                                it.session?.apply {
                                    val listener = OpenVpnStateListener(it)
                                    "OpenVpn".log(
                                        "start init openvpn,config--> " + configObject.config
                                    )
                                    // ProcessStarter's call runs on an IO thread, and both result
                                    // callbacks share the same OpenVpnStateListener.
                                    Observable.fromCallable(
                                        ProcessStarter(this, configObject)
                                    )
                                        .subscribeOn(Schedulers.io())
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                            StartResultCallback(listener),
                                            StartErrorCallback(listener)
                                        )
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

}

/**
 * Logs msg under this string as the tag; "msg".log() logs the string itself.
 */
fun String.log(msg: String = this) = AppUtils.logD(this, msg)
