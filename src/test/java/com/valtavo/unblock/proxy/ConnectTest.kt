/*
 * Drives connect and disconnect from MainActivity with StartApp.Device taps and waits. The test is
 * registered on EventBus and records the state of every ConnectEvent in posted. The states are 2
 * connecting, 1 connected, 3 failed and 4 disconnected, and AppState.state holds the same numbers.
 * Each test builds a new device after clearing ServerConfigManager.requestInFlight, and end takes
 * every activity on the stack down so that nothing carries into the next test.
 */
package com.valtavo.unblock.proxy

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.ads.AdHelper
import app.cloud.repository.ServerConfigManager
import app.event.ConnectEvent
import app.store.AppPrefs
import app.ui.util.state.AppState
import app.vpn.VpnConnector
import com.valtavo.unblock.proxy.activity.ConnReportActivity
import com.valtavo.unblock.proxy.activity.ConnectFailedActivity
import com.valtavo.unblock.proxy.activity.MainActivity
import com.valtavo.unblock.proxy.activity.ServerActivity
import com.valtavo.unblock.proxy.service.NotificationService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.util.ReflectionHelpers

/** Connect and disconnect over IKEv2 from the main screen. */
@RunWith(RobolectricTestRunner::class)
class ConnectTest {

    /**
     * Filled by onEvent in posting order, and the states are checked as whole sequences.
     */
    private val posted = ArrayList<Long>()
    private lateinit var device: StartApp.Device

    @Subscribe
    fun onEvent(event: ConnectEvent) {
        posted.add(event.state)
    }

    @Before
    fun start() {
        // The app keeps this in an object, which outlives one test's application.
        ServerConfigManager.requestInFlight = false
        // Built after the reset, so its start-up requests do not find a request already marked as
        // in flight.
        device = StartApp.Device()
        EventBus.getDefault().register(this)
    }

    @After
    fun end() {
        // Each activity goes through pause, stop and destroy so that its teardown callbacks run.
        device.stack.forEach { it.pause().stop().destroy() }
    }

    /** Main with the server list, IKEv2 chosen in the protocol dialog. */
    private fun main(): MainActivity {
        device.launch(MainActivity::class.java)
        // Lets the server list arrive before the protocol dialog opens.
        device.settle()
        device.tap("modeLayout")
        device.tap("layout_item_first")
        return device.top as MainActivity
    }

    /**
     * The last posted notification is the current one.
     */
    private fun notification(): Notification =
        shadowOf(device.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.last()

    private fun text(id: Int) = device.top.findViewById<TextView>(id).text.toString()

    @Test
    fun connectsOverIkev2AndDisconnects() {
        val main = main()
        // Two comma-separated packages become the allowed apps of the profile.
        AppPrefs.getInstance(device.app).prefs.edit().putString("proxy_apps_pass", "org.example.mail,org.example.maps").commit()
        device.tap("connect_button")
        device.tap("wait:500") // the daemon reports once its exchange is done
        assertEquals(listOf(2L, 1L), posted)
        // The running connector's charon service holds the profile it connected with.
        val charon = VpnConnector.service!!.charonService!!
        assertEquals("vpnuser", charon.profile.username)
        assertEquals(listOf("org.example.mail", "org.example.maps"), charon.allowedApps)
        assertEquals("Status: Connected", text(R.id.tv_connect_status))
        device.tap("wait:1000")
        // One waited second shows as 00:00:01, in hours, minutes and seconds.
        assertEquals("00:00:01", text(R.id.smallTimeView))
        assertTrue(notification().extras.getString(Notification.EXTRA_TITLE)!!.startsWith("Connected to New York"))
        // the connected ad covers Main; closing it opens the report
        main.findViewById<FrameLayout>(R.id.full_ad_container).findViewById<View>(R.id.close_iv).performClick()
        device.settle()
        assertEquals(ConnReportActivity::class.java, device.top.javaClass)
        // Report type 0 is the report shown after connecting.
        assertEquals(0, device.top.intent.getIntExtra("key_report_type", -1))

        device.tap("back")
        device.tap("connect_button")
        // bt_confirm accepts the disconnect dialog, which posts 4.
        device.tap("bt_confirm")
        assertEquals(4L, posted.last())
        assertEquals("Status: Disconnected", text(R.id.tv_connect_status))
        assertEquals("Unblock Proxy is not connected", notification().extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun connectFailuresShowTheToastOrTheFailureScreen() {
        val main = main()
        val manager = device.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = manager.activeNetworkInfo
        // A null active network reads as offline, so the tap ends in a toast.
        shadowOf(manager).setActiveNetworkInfo(null)
        device.tap("connect_button")
        assertEquals("No network available", ShadowToast.getTextOfLatestToast())

        shadowOf(manager).setActiveNetworkInfo(online)
        val server = main.viewModel.server
        // With no server chosen, the tap opens the failure screen directly.
        main.viewModel.server = null
        device.tap("connect_button")
        assertEquals(ConnectFailedActivity::class.java, device.top.javaClass)

        device.tap("back")
        // Blank credentials let the attempt start (2) and then fail (3).
        main.viewModel.server = server!!.copy(userName = "", password = "")
        device.tap("connect_button")
        device.tap("wait:500")
        assertEquals(listOf(2L, 3L), posted)
        assertEquals(ConnectFailedActivity::class.java, device.top.javaClass)

        // a server of no known protocol type fails the same way, once a tap has ended the failure
        device.tap("back")
        main.viewModel.server = server.copy(protocolType = 2)
        // The first tap ends the earlier failure; the second tries the unknown type and fails back
        // to 3.
        device.tap("connect_button")
        device.tap("connect_button")
        assertEquals(3L, AppState.state)
        assertEquals(ConnectFailedActivity::class.java, device.top.javaClass)

        // after a failure the first tap only disconnects, the next one connects
        device.tap("back")
        main.viewModel.server = server
        device.tap("connect_button")
        assertEquals(4L, AppState.state)
        // From 4, the next tap connects through to 1 once the daemon has answered.
        device.tap("connect_button")
        device.tap("wait:500")
        assertEquals(1L, AppState.state)
    }

    /** Main shown anew while connected starts the notification again: one update loop stays. */
    @Test
    fun aSecondConnectedStartKeepsOneNotificationLoop() {
        // Preset as connected so that the service starts its connected loop without a real tunnel.
        AppState.state = 1L
        val intent = Intent(device.app, NotificationService::class.java).putExtra("notification_intent", "connected")
        // startCommand runs twice, with ids 1 and 2, and the second is the repeat start.
        val service = Robolectric.buildService(NotificationService::class.java, intent).create().startCommand(0, 1).startCommand(0, 2).get()
        // Follows the main looper's pending messages through their next links. Exactly one carries
        // updateTask, so the repeat start queued no second update.
        val queued = generateSequence(ReflectionHelpers.getField<Message?>(Looper.getMainLooper().queue, "mMessages")) { ReflectionHelpers.getField(it, "next") }
        assertEquals(1, queued.count { it.callback === service.updateTask })
    }

    @Test
    fun vpnPermissionIsAskedFirstAndTheGrantConnects() {
        val main = main()
        // A non-null prepare intent means consent is still needed, so the tap asks for it instead
        // of connecting.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        // tapped by hand: Device would answer the consent dialog itself
        main.findViewById<View>(R.id.connect_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val ask = shadowOf(main).nextStartedActivityForResult
        // 1001 is the request code the consent is asked with.
        assertEquals(1001, ask.requestCode)
        assertTrue(posted.isEmpty())

        // From here on the prepare result is null, meaning consent is given.
        ShadowVpnService.setPrepareResult(null)
        // A cancelled consent posts nothing, and only RESULT_OK goes on to connect.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_CANCELED, null)
        assertTrue(posted.isEmpty())
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null)
        device.tap("wait:500")
        assertEquals(listOf(2L, 1L), posted)
    }

    @Test
    fun tapsWhileGettingServersConnectingOrConnected() {
        main()
        // State 0 means the server list is still loading, so a tap only shows a toast.
        AppState.state = 0L
        device.tap("connect_button")
        assertEquals("Getting the server list…", ShadowToast.getTextOfLatestToast())
        assertEquals("Status: Disconnected", text(R.id.tv_connect_status))

        AppState.state = 1L
        device.tap("connect_button")
        // Cancelling the disconnect dialog keeps the connection at 1.
        device.tap("bt_cancel")
        assertEquals(1L, AppState.state)

        AppState.state = 2L
        // While connecting, a tap stops at once with no dialog and moves to 4.
        device.tap("connect_button")
        assertEquals(4L, AppState.state)
    }

    @Test
    fun reportOpensAtOnceWithoutAnAdAndTypeOneAfterDisconnect() {
        main()
        // An empty cache means no connected ad, so the report opens right after connecting.
        AdHelper.adCache.clear()
        device.tap("connect_button")
        device.tap("wait:500")
        assertEquals(ConnReportActivity::class.java, device.top.javaClass)
        assertEquals(0, device.top.intent.getIntExtra("key_report_type", -1))

        device.tap("back")
        device.tap("connect_button")
        // Emptied again so that no ad stands between the disconnect and the report.
        AdHelper.adCache.clear()
        device.tap("bt_confirm")
        assertEquals(ConnReportActivity::class.java, device.top.javaClass)
        // Type 1 is the report shown after disconnecting.
        assertEquals(1, device.top.intent.getIntExtra("key_report_type", -1))
    }

    @Test
    fun aServerPickWhileConnectedShowsThePickedLocationOnMain() {
        val main = main()
        device.tap("connect_button")
        device.tap("wait:500")
        device.tap("locationLayout")
        val picked = (device.top as ServerActivity).regions.last()
        device.tap("tv_select") // the last region's
        // After the first 2 and 1, picking a region while connected adds disconnected, connecting
        // and connected again.
        device.tap("wait:1000") // Main disconnects and connects again 400 ms after the pick
        assertEquals(listOf(2L, 1L, 4L, 2L, 1L), posted)
        assertEquals(picked.region_name, main.findViewById<TextView>(R.id.current_server).text.toString())
    }
}
