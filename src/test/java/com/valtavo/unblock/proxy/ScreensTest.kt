/*
 * Exercises the server screen, the protocol dialog, the menu, the update dialog, the server
 * database and the ping rules, mostly by tapping views on a device that has passed the privacy
 * screen. Some state lives in objects that outlive each test's application, so the in-flight flag
 * of ServerConfigManager is reset before every test, and AppState.state is written directly before
 * taps that behave differently by state. Several tests hand built ServerDataBean values straight
 * to the screens' loaders, to check which region and server are marked and saved, with ping
 * strings deciding among them.
 */
package com.valtavo.unblock.proxy

import android.content.Intent
import android.graphics.Color
import android.os.Process
import android.view.View
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.room.Room
import app.cloud.repository.ServerConfigManager
import app.dialog.UpdateDialog
import app.list.ServerListAdapter
import app.store.AppPrefs
import app.store.PingTask
import app.ui.util.state.AppState
import com.google.gson.Gson
import com.valtavo.unblock.proxy.activity.AboutActivity
import com.valtavo.unblock.proxy.activity.FaqActivity
import com.valtavo.unblock.proxy.activity.MainActivity
import com.valtavo.unblock.proxy.activity.MenuActivity
import com.valtavo.unblock.proxy.activity.ProxyAppsActivity
import com.valtavo.unblock.proxy.activity.ServerActivity
import com.valtavo.unblock.proxy.activity.SplashActivity
import com.valtavo.unblock.proxy.bean.RegionBean
import com.valtavo.unblock.proxy.bean.ServerBean
import com.valtavo.unblock.proxy.bean.ServerDataBean
import com.valtavo.unblock.proxy.bean.UpdateInfoBean
import com.valtavo.unblock.proxy.dao.ServerDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

/** Server screen, protocol dialog, menu, update dialog and server database. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /**
     * The text colour expected for a low ping, parsed once for the ping assertions.
     */
    private val green = Color.parseColor("#1ECB7C")

    @Before
    fun clearStateOfEarlierTests() {
        // The app keeps this in an object, which outlives one test's application.
        ServerConfigManager.requestInFlight = false
    }

    /** Privacy, agree, Main; waits until the server list has reached Main. */
    private fun mainWithServers(): StartApp.Device {
        val device = StartApp.Device()
        device.launch(SplashActivity::class.java)
        device.tap("btnAgree")
        return device
    }

    /** Taps a view of the screen or its dialog and hands back what it started, not followed. */
    private fun open(device: StartApp.Device, id: Int): Intent? {
        (device.dialog()?.window?.decorView ?: device.top.window.decorView).findViewById<View>(id).performClick()
        // nextStartedActivity removes the oldest recorded start, so each call sees only what its
        // own click launched, or null if nothing started.
        return shadowOf(device.app).nextStartedActivity
    }

    /**
     * The protocol defaults to 3, matching the default of region, so a server fits its region
     * unless a test says otherwise.
     */
    private fun server(ip: String, ping: String, protocol: Int = 3) =
        ServerBean(ip = ip, protocolType = protocol, serverLatency = ping)

    /**
     * The region's name repeats its id, its latency is the given ping string, and protocolType is
     * set after construction.
     */
    private fun region(id: String, ping: String, vararg servers: ServerBean, protocol: Int = 3) =
        RegionBean(region_id = id, region_name = id, servers = arrayListOf(*servers), latency = ping)
            .apply { protocolType = protocol }

    /**
     * commit writes synchronously, so the stored update is there before the next screen reads it.
     */
    private fun storeUpdate(device: StartApp.Device, bean: UpdateInfoBean) =
        AppPrefs.getInstance(device.app).prefs.edit().putString("update_info_key", Gson().toJson(bean)).commit()

    @Test
    fun serverScreenListsRegionsAndARegionPickReconnectsFromMain() {
        val device = mainWithServers()
        device.tap("locationLayout")
        val screen = device.top as ServerActivity
        val list = screen.findViewById<ExpandableListView>(R.id.list_view)
        // More than one group shows that the server list reached the screen.
        assertTrue(screen.adapter!!.groupCount > 1)
        // Clicking group 0 expands it, so child 1 below is that group's first server row.
        list.performItemClick(list.getChildAt(0), 0, 0)
        device.settle()
        // That server's ping is drawn in green, the colour the last test gives to a ping of 150.
        assertEquals(green, list.getChildAt(1).findViewById<TextView>(R.id.tv_ping).currentTextColor)

        val picked = screen.regions[0]
        list.getChildAt(0).findViewById<View>(R.id.tv_select).performClick()
        device.tap("wait:500") // Main reconnects 400 ms after the pick, and the report follows
        // single fails unless exactly one Main is left on the stack after the pick.
        val main = device.stack.map { it.get() }.filterIsInstance<MainActivity>().single()
        assertEquals(picked.region_id, main.viewModel.region?.region_id)
        // the connect that follows saves the region's lowest-ping server
        assertEquals(picked.servers.minBy { it.serverLatency.toInt() }.ip, AppPrefs.getInstance(device.app).currentServer?.ip)
    }

    @Test
    fun refreshAsksFirstOnlyWhileConnected() {
        val device = mainWithServers()
        device.tap("locationLayout")
        device.tap("menu_refresh")
        // Outside the connected state, the refresh runs with no dialog.
        assertNull(device.dialog())

        // In state 1 the refresh first asks, with the refresh tips text as its subtitle.
        AppState.state = 1L
        device.tap("menu_refresh")
        val sub = device.dialog()!!.findViewById<TextView>(R.id.tv_dialog_sub_title)
        assertEquals(device.app.getString(R.string.refresh_server_tips), sub.text.toString())
        // Cancel leaves the state at 1; confirm below moves it to 4.
        device.tap("tv_cancel")
        assertNull(device.dialog())
        assertEquals(1L, AppState.state)
        device.tap("menu_refresh")
        device.tap("tv_confirm")
        assertEquals(4L, AppState.state)
    }

    @Test
    fun protocolDialogStoresEachChoiceAndTheLabelFollows() {
        val device = mainWithServers()
        val main = device.top as MainActivity
        val prefs = AppPrefs.getInstance(device.app)
        val label = main.findViewById<TextView>(R.id.tvModeName)
        device.tap("modeLayout")
        // The first item picks IKEv2, which is stored as protocol 1 with auto off, and Main
        // reloads its server for that protocol.
        device.tap("layout_item_first")
        assertEquals("IKEv2" to 1, label.text to prefs.protocol)
        assertFalse(prefs.isProtocolAuto)
        assertEquals(1, main.viewModel.server?.protocolType) // the list is reloaded for it

        // Choosing a protocol in state 1 moves the state to 4, as the refresh confirm does.
        AppState.state = 1L
        device.tap("modeLayout")
        device.tap("layout_item_third")
        assertEquals("OpenVPN" to 3, label.text to prefs.protocol)
        assertEquals(4L, AppState.state)

        device.tap("modeLayout")
        // Auto sets only the flag and the label; the stored protocol is not checked here.
        device.tap("layout_item_auto")
        assertEquals("Auto", label.text)
        assertTrue(prefs.isProtocolAuto)
    }

    @Test
    fun everyMenuRowDoesItsJob() {
        val device = StartApp.Device()
        device.launch(SplashActivity::class.java)
        device.tap("btnAgree")
        device.tap("menu")
        assertEquals(MenuActivity::class.java, device.top.javaClass)
        // Opening the rate dialog starts nothing by itself; setting the rating is what starts an
        // activity.
        fun rate(stars: Float): Intent {
            assertNull(open(device, R.id.rlRate))
            device.dialog()!!.findViewById<RatingBar>(R.id.ratingBar).rating = stars
            return shadowOf(device.app).nextStartedActivity
        }
        // Five stars opens the store page, while four stars opens a send intent instead.
        assertEquals("https://play.google.com/store/apps/details?id=com.valtavo.unblock.proxy", rate(5f).dataString)
        assertEquals(Intent.ACTION_SEND, rate(4f).action)
        assertTrue(open(device, R.id.rlContact)!!.hasExtra(Intent.EXTRA_EMAIL))
        assertEquals(FaqActivity::class.java.name, open(device, R.id.rlFaq)!!.component!!.className)
        assertEquals("https://privacy.example/policy", open(device, R.id.rlPrivacy)!!.dataString)
        assertEquals(Intent.ACTION_CHOOSER, open(device, R.id.txt_main_menu_share)!!.action)
        // Account starts no activity and only shows a toast.
        assertNull(open(device, R.id.txt_main_menu_account))
        assertEquals("Account", ShadowToast.getTextOfLatestToast())
        assertEquals(ProxyAppsActivity::class.java.name, open(device, R.id.rlProxyApps)!!.component!!.className)
        assertEquals(AboutActivity::class.java.name, open(device, R.id.rlAbout)!!.component!!.className)
    }

    @Test
    fun aNewerForcedUpdateShowsOnMainAndItsCancelExits() {
        val device = StartApp.Device()
        device.settle() // the app's own update check is stored first
        // A code above the installed one with forceUpdate set: the dialog shows on Main and cannot
        // be cancelled.
        storeUpdate(device, UpdateInfoBean(updateTitle = "Update required", forceUpdate = true, versioncode = 105000100))
        device.launch(SplashActivity::class.java)
        device.tap("btnAgree")
        val dialog = device.dialog()!!
        assertEquals("Update required", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertFalse(shadowOf(dialog).isCancelable)
        device.tap("tv_cancel")
        // Cancel on a forced update finishes every activity and kills the process, which
        // ShadowProcess records.
        assertTrue(device.stack.isEmpty())
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun serverDatabaseOpensWithItsThreeTables() {
        val app = RuntimeEnvironment.getApplication()
        repeat(2) { // created, then opened again against its identity hash
            val db = Room.databaseBuilder(app, ServerDatabase::class.java, "servers.db").build()
            val cursor = db.openHelper.writableDatabase.query("SELECT name FROM sqlite_master WHERE type = 'table'")
            // Reads sqlite_master until the cursor runs out; returning null ends the sequence.
            val tables = generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toSet()
            // containsAll lets Room's own bookkeeping tables sit beside the three.
            assertTrue(tables.containsAll(listOf("servers_config", "connect_region", "connect_server")))
            db.close()
        }
    }

    // Rules the screens rest on

    @Test
    fun updateDialogOnlyForANewerCodeAndConfirmOpensStoreOrUrl() {
        val device = StartApp.Device()
        device.settle()
        // Equal to the installed code, so no dialog shows on Main.
        storeUpdate(device, UpdateInfoBean(versioncode = 105000097)) // the installed code
        device.launch(SplashActivity::class.java)
        device.tap("btnAgree")
        assertNull(device.dialog())

        storeUpdate(device, UpdateInfoBean(updateUrl = "com.valtavo.unblock.proxy", isGpLink = true))
        // Each dialog is built after its bean is stored, so it uses the bean just saved.
        UpdateDialog(device.top).dialog.show()
        // With isGpLink set, updateUrl is taken as the package id of a store page; without it, as
        // in the next case, the url is opened as given.
        assertEquals("https://play.google.com/store/apps/details?id=com.valtavo.unblock.proxy",
            open(device, R.id.tv_confirm)!!.dataString)
        storeUpdate(device, UpdateInfoBean(updateUrl = "https://service.example/download/latest.apk", isGpLink = false))
        UpdateDialog(device.top).dialog.show()
        assertEquals("https://service.example/download/latest.apk", open(device, R.id.tv_confirm)!!.dataString)
        // Confirming either dialog leaves the process running.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun serverScreenMarksTheSavedServerElseTakesTheLowestPingAndARegionPickToo() {
        val device = mainWithServers()
        val prefs = AppPrefs.getInstance(device.app)
        val p = prefs.protocol
        device.tap("locationLayout")
        val screen = device.top as ServerActivity
        val data = ServerDataBean(p, normalRegionData = arrayListOf(
            region("slow", "100", server("127.0.0.3", "100", p), protocol = p),
            region("fast", "25", server("127.0.0.4", "90", p), server("127.0.0.5", "25", p), server("127.0.0.6", "100", p), protocol = p)))

        // The saved server is in fast and has the current protocol, so it is marked rather than
        // replaced.
        prefs.currentServer = server("127.0.0.4", "90", p) // saved for this protocol: marked
        ServerActivity.run { screen.onServerDataLoaded(data.copy()) }
        assertEquals(listOf(false, true), screen.regions.map { it.isSelected })
        assertEquals(listOf(true, false, false), screen.regions[1].servers.map { it.isSelected })

        prefs.currentServer = server("127.0.0.9", "5", if (p == 1) 3 else 1) // another protocol's
        // A Gson round trip gives fresh region and server beans, free of the marks the previous
        // load set.
        ServerActivity.run { screen.onServerDataLoaded(Gson().fromJson(Gson().toJson(data), ServerDataBean::class.java)) }
        assertEquals("fast", prefs.currentRegion?.region_id)
        assertEquals("127.0.0.5", prefs.currentServer?.ip)

        // the second region's own select: its lowest-ping server goes to Main
        val list = screen.findViewById<ExpandableListView>(R.id.list_view)
        list.getChildAt(1).findViewById<View>(R.id.tv_select).performClick()
        // Main sits one below the server screen on the stack and receives fast's lowest-ping
        // server.
        assertEquals("127.0.0.5", (device.stack[device.stack.size - 2].get() as MainActivity).viewModel.server?.ip)
    }

    @Test
    fun mainTakesTheSavedRegionOfItsProtocolElseTheFlaggedOne() {
        val device = mainWithServers()
        val main = device.top as MainActivity
        val prefs = AppPrefs.getInstance(device.app)
        val p = prefs.protocol
        // Built fresh for each call, as applyServerData changes the flags on the beans it is
        // given.
        fun data() = ServerDataBean(p, normalRegionData = arrayListOf(
            region("a", "1", server("127.0.0.3", "1", p), protocol = p),
            region("b", "2", server("127.0.0.4", "2", p), server("127.0.0.5", "3", p).apply { isSelected = true }, protocol = p)
                .apply { isSelected = true },
            region("c", "3", server("127.0.0.6", "3", p), protocol = p)))

        // Before the prefs below are set, the flagged region b and its flagged server win, even
        // though region a has the lowest ping.
        MainActivity.applyServerData(main, data())
        assertEquals("b" to "127.0.0.5", main.viewModel.region?.region_id to main.viewModel.server?.ip)
        assertEquals("b", main.findViewById<TextView>(R.id.current_server).text.toString())

        // A saved region and server of this protocol take precedence over the flags, and the flags
        // on the data are cleared.
        prefs.currentRegion = region("c", "3", protocol = p)
        prefs.currentServer = server("127.0.0.6", "3", p)
        val saved = data()
        MainActivity.applyServerData(main, saved)
        assertEquals("c" to "127.0.0.6", main.viewModel.region?.region_id to main.viewModel.server?.ip)
        assertFalse(saved.normalRegionData.any { r -> r.isSelected || r.servers.any { it.isSelected } })
    }

    @Test
    fun pingIsParsedFromThePingProgramAndColoured() {
        val app = RuntimeEnvironment.getApplication()
        val pinged = region("lo", "", server("127.0.0.1", ""), server("-bad", ""))
        PingTask(0, arrayListOf(pinged)).call()
        val ms = pinged.servers[0].serverLatency
        assertTrue(ms, ms.matches(Regex("\\d+")))
        assertEquals("1000", pinged.servers[1].serverLatency)
        // The region's latency equals the loopback server's time, not the 1000 of the failed
        // server.
        assertEquals(ms, pinged.latency)

        val adapter = ServerListAdapter(app)
        adapter.regions.add(region("r", "", server("a", "150"), server("b", "250"), server("c", "")))
        // Each child view is built from scratch, with a null convertView and a fresh parent.
        val colours = (0..2).map {
            adapter.getChildView(0, it, false, null, FrameLayout(app)).findViewById<TextView>(R.id.tv_ping).currentTextColor
        }
        // A ping of 150 is green, 250 is yellow, and an empty ping is red.
        assertEquals(listOf(green, Color.parseColor("#FFE033"), Color.RED), colours)
    }
}
