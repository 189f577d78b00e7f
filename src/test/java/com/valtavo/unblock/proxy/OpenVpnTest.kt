/*
 * Runs the OpenVPN connect path under Robolectric, with the stub program started as a real process
 * and the tunnel it asks for recorded by shadow VPN classes. Each test registers itself on the
 * default EventBus, so every ConnectEvent lands in posted, and the assertions compare the whole
 * sequence of posted states. Setup order matters: the cache folder is created and the
 * server-config flag is reset before the device and its application are built. Later tests drive
 * the management socket by hand and read the config file that the profile builder writes.
 */
package com.valtavo.unblock.proxy

import android.app.Activity
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.cloud.repository.ServerConfigManager
import app.event.ConnectEvent
import app.store.AppPrefs
import app.vpn.OpenVpnConfig
import app.vpn.OpenVpnRequest
import app.vpn.VpnConnector
import com.valtavo.unblock.proxy.activity.ConnReportActivity
import com.valtavo.unblock.proxy.activity.ConnectFailedActivity
import com.valtavo.unblock.proxy.activity.MainActivity
import com.valtavo.unblock.proxy.bean.ServerBean
import com.valtavo.unblock.proxy.connect.VpnControlService
import openvpn.control.ConfigFileNames
import openvpn.control.ManagementThread
import openvpn.control.VpnManagementSession
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import host.ShadowTunVpnService
import host.ShadowVpnBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.StandardProtocolFamily
import java.net.UnixDomainSocketAddress
import java.nio.channels.Channels
import java.nio.channels.SocketChannel

/** Connect and disconnect over OpenVPN: the program is stubs/openvpn, run for real. */
@RunWith(RobolectricTestRunner::class)
class OpenVpnTest {

    /**
     * Holds every ConnectEvent the app posts, in arrival order; tests compare its states as a
     * whole list, so an extra or repeated event fails them.
     */
    private val posted = ArrayList<ConnectEvent>()
    private lateinit var device: StartApp.Device

    /**
     * Called for events posted on the default EventBus once start has registered this test.
     */
    @Subscribe
    fun onEvent(event: ConnectEvent) {
        posted.add(event)
    }

    @Before
    fun start() {
        // The app takes its cache path once per process; here each test has a new data folder.
        File(ConfigFileNames.cacheDirPath!!).mkdirs()
        // The app keeps this in an object, which outlives one test's application.
        ServerConfigManager.requestInFlight = false
        device = StartApp.Device()
        EventBus.getDefault().register(this)
    }

    @After
    fun end() {
        // Takes every activity still on the stack through pause, stop and destroy, in that order,
        // so each ends its lifecycle before the next test's application starts.
        device.stack.forEach { it.pause().stop().destroy() }
    }

    /**
     * Skips the privacy screen and fixes protocol 3 with auto off, so the connect button goes to
     * the OpenVPN path. commit writes synchronously, before Main reads these values at launch.
     */
    private fun main(): MainActivity {
        AppPrefs.getInstance(device.app).prefs.edit().putBoolean("agree_privacy_state", true)
            .putBoolean("protocol_is_auto", false).putInt("current_vpn_protocol", 3).commit()
        device.launch(MainActivity::class.java)
        return device.top as MainActivity
    }

    /** The program is a JVM: it takes a few seconds of real time to start. */
    private fun awaitEvent(state: Long) {
        // Polls up to 300 times at 100 ms, about 30 seconds, and stops sleeping once an event with
        // the given state has been posted; the device is settled afterwards so the screens react
        // to it.
        repeat(300) { if (posted.none { it.state == state }) Thread.sleep(100) }
        device.settle()
    }

    @Test
    fun connectsOverOpenVpnAndDisconnects() {
        val main = main()
        // An installed app named in proxy_apps_pass must show up in the tunnel's left-out list,
        // ahead of the app's own package.
        device.install("org.example.mail", "Mail")
        AppPrefs.getInstance(device.app).prefs.edit().putString("proxy_apps_pass", "org.example.mail").commit()
        device.tap("connect_button")
        awaitEvent(1L)
        // The connect posts state 2 first and state 1 once the program is up, with nothing else in
        // between.
        assertEquals(listOf(2L, 1L), posted.map { it.state })
        assertEquals("Status: Connected", main.findViewById<TextView>(R.id.tv_connect_status).text.toString())
        // what the program asked for: its socket protected, and the tunnel it announced, handed over
        assertEquals(1, ShadowTunVpnService.protectedSockets.size)
        val tunnel = ShadowVpnBuilder.established!!
        assertEquals(listOf("10.8.0.6/24"), tunnel.addresses)
        assertEquals(listOf("0.0.0.0/1", "128.0.0.0/1"), tunnel.routes)
        assertEquals(listOf("10.8.0.1"), tunnel.dnsServers)
        assertEquals(listOf("org.example.mail", device.app.packageName), tunnel.appsLeftOut)
        assertTrue(tunnel.isUp)
        // the connected ad covers Main; closing it opens the report
        main.findViewById<FrameLayout>(R.id.full_ad_container).findViewById<View>(R.id.close_iv).performClick()
        device.settle()
        assertEquals(ConnReportActivity::class.java, device.top.javaClass)

        device.tap("back")
        // Kept now so the test can wait on this very process after the disconnect.
        val program = VpnConnector.service!!.session!!.process!!
        device.tap("connect_button")
        // A second tap on the connect button asks first; only bt_confirm goes on to end the
        // program, which waitFor then blocks on.
        device.tap("bt_confirm")
        program.waitFor()
        device.settle()
        // the program's exit after the user's disconnect is no failure
        assertEquals(listOf(2L, 1L, 4L), posted.map { it.state })
        // the app closed its copy of the tun's descriptor once it was handed over
        assertFalse(tunnel.isUp)
    }

    @Test
    fun aTunnelTheDeviceRefusesEndsOnTheFailureScreen() {
        main()
        // Set only around the connect and its wait; the finally clears it, so a wait that throws
        // cannot leave the refusal in place for later tests.
        System.setProperty("tun", "refused")
        try {
            device.tap("connect_button")
            awaitEvent(3L)
        } finally {
            System.clearProperty("tun")
        }
        // the app answers OPENTUN with cancel, and the program cannot go on without a tun
        assertEquals(listOf(2L, 3L), posted.map { it.state })
        // The failure event carries VPN_FATAL as its message, and the failure screen opens for it.
        assertEquals("VPN_FATAL", posted.last().msg)
        assertEquals(ConnectFailedActivity::class.java, device.top.javaClass)
    }

    @Test
    fun serverWhoseTemplateIsMissingEndsOnTheFailureScreen() {
        val main = main()
        // copy keeps the rest of the selected server and changes only the template name, to a file
        // that does not exist.
        main.viewModel.server = main.viewModel.server!!.copy(configure = "missing.ovpn")
        device.tap("connect_button")
        // the config cannot be written: the connect fails before any program starts
        assertEquals(listOf(3L), posted.map { it.state })
        assertTrue(posted.last().msg.contains("missing.ovpn"))
        // No session was ever created on the service.
        assertEquals(null, VpnConnector.service!!.session)
        assertEquals(ConnectFailedActivity::class.java, device.top.javaClass)
    }

    @Test
    fun managementLinesReleaseTheHoldAndBecomeEvents() {
        // Builds the service and management thread by hand rather than through a connect, so the
        // test plays the program's side of the socket.
        val service = Robolectric.buildService(VpnControlService::class.java).create().get()
        val path = File(service.cacheDir, "mgmtsocket").path
        // Binds a filesystem-namespace socket at the cache path and wraps its descriptor in a
        // LocalServerSocket for the thread to listen on.
        val bound = LocalSocket().apply { bind(LocalSocketAddress(path, LocalSocketAddress.Namespace.FILESYSTEM)) }
        val thread = ManagementThread(service, OpenVpnConfig(null, "", false), LocalServerSocket(bound.fileDescriptor))
        // The service's session is wired to this thread before it starts, as a connect would leave
        // it.
        service.session = VpnManagementSession(service).apply { session = thread }
        thread.start()
        // toRealPath resolves symbolic links in the cache path before the JDK UNIX channel
        // connects.
        val program = SocketChannel.open(StandardProtocolFamily.UNIX).apply { connect(UnixDomainSocketAddress.of(File(path).toPath().toRealPath())) }
        val toApp = Channels.newOutputStream(program).writer()
        // The app answers the HOLD line with two commands, state on and then hold release, each
        // read back as one line.
        toApp.write(">INFO:OpenVPN Management Interface Version 5\r\n>HOLD:Waiting for hold release:0\r\n")
        toApp.flush()
        val fromApp = Channels.newInputStream(program).bufferedReader()
        assertEquals(listOf("state on", "hold release"), listOf(fromApp.readLine(), fromApp.readLine()))

        // the states between CONNECTING and CONNECTED change nothing; EXITING unasked is a failure
        listOf("CONNECTING,,", "WAIT,,", "AUTH,,", "GET_CONFIG,,", "ASSIGN_IP,,10.8.0.2", "CONNECTED,SUCCESS,10.8.0.2,127.0.0.2,1194,,",
            "EXITING,ping-restart,,,,,").forEach { toApp.write(">STATE:1700000000,$it\r\n") }
        toApp.flush()
        // Waits up to about five seconds for three events, since the management thread posts them
        // from its own thread.
        repeat(50) { if (posted.size < 3) Thread.sleep(100) }
        assertEquals(listOf(2L, 1L, 3L), posted.map { it.state })
        // An unasked EXITING posts state 3 with code 2 and VPN_EXITING, and the app then sends
        // signal SIGINT over the socket.
        assertEquals(2, posted.last().code)
        assertEquals("VPN_EXITING", posted.last().msg)
        assertEquals("signal SIGINT", fromApp.readLine())
    }

    @Test
    fun configFileHasTheManagementLineTheTemplateAndTheServer() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // The config file is named after versionCode, so the expected name is computed rather than
        // fixed.
        val versionCode = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        // The first line of every config points the program at the management socket under the
        // app's cache folder.
        val management = "management /data/data/com.valtavo.unblock.proxy/cache/mgmtsocket unix"
        // With no configure name, the builder takes the bundled ovpn.conf asset as its template.
        val bundled = VpnConnector.ProfileBuilder<Any>(ServerBean("127.0.0.2", "1194", protocolType = 3), activity).call()
        val file = File((bundled as OpenVpnRequest).value.config)
        assertEquals("$versionCode.conf", file.name)
        val template = activity.assets.open("ovpn.conf").reader().readLines()
        // Expected layout: the management line, the template unchanged, a blank line, and then one
        // remote line built from the server's ip, its port and udp.
        assertEquals(listOf(management) + template + listOf("", "remote 127.0.0.2 1194 udp"), file.readLines())

        // a server's own template under filesDir: its remote lines give way to the server's
        File(activity.filesDir, "nl.ovpn").writeText("client\nremote 10.0.0.1 1194\nverb 4\n")
        // The same versionCode file is written again, so this build replaces the contents of the
        // first.
        VpnConnector.ProfileBuilder<Any>(ServerBean("127.0.0.8", "443", protocolType = 3, configure = "nl.ovpn"), activity).call()
        assertEquals(listOf(management, "client", "verb 4", "", "remote 127.0.0.8 443 udp"), file.readLines())
    }
}
