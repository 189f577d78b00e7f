/*
 * Checks server-config requests, the cloud config keys, the IP info lookup and event reports
 * against the API replacement. For each test, one CloudCallback sits in
 * ServerConfigManager.listeners and records every answer in heard, server data and failure
 * messages alike, in arrival order. Results are read back from AppPrefs, which stores the server
 * config per protocol.
 */
package app.cloud

import android.net.ConnectivityManager
import android.webkit.WebView
import android.widget.TextView
import app.cloud.repository.CloudCallback
import app.cloud.repository.ServerConfigManager
import app.report.EventReporter
import app.store.AppPrefs
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.StartApp
import com.valtavo.unblock.proxy.activity.IpInfoActivity
import com.valtavo.unblock.proxy.activity.SplashActivity
import com.valtavo.unblock.proxy.bean.RegionBean
import com.valtavo.unblock.proxy.bean.ServerBean
import com.valtavo.unblock.proxy.bean.ServerDataBean
import com.valtavo.unblock.proxy.bean.ServerDataResponseBean
import io.reactivex.functions.Function
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The provider's calls, answered by the API replacement (stubs/api) with its data files. */
@RunWith(RobolectricTestRunner::class)
class CloudTest {
    private val device = StartApp.Device()
    private val prefs = AppPrefs.getInstance(device.app)
    private val heard = ArrayList<Any?>()
    private val listener = object : CloudCallback {
        override fun onServerData(serverData: ServerDataBean?) { heard.add(serverData) }
        override fun onFailure(msg: String?) { heard.add(msg) }
    }

    @Before
    fun startUpDone() {
        // The launch's own calls come back first, so they do not mix with a test's.
        device.settle()
        // Added after settle, so answers to the launch's own requests are not heard.
        ServerConfigManager.listeners.add(listener)
    }

    @After
    fun stopListening() {
        // The listener list belongs to ServerConfigManager, not to the test, and would otherwise
        // keep this instance and its answers across tests.
        ServerConfigManager.listeners.remove(listener)
    }

    @Test
    fun launchStoresUpdateInfoCloudConfigAndServersAndMainShowsTheChosenRegion() {
        device.launch(SplashActivity::class.java)
        device.tap("btnAgree")
        device.settle()
        // Exactly one region of the current protocol's config is selected, and Main shows its
        // name.
        val chosen = prefs.getServerConfig(prefs.protocol)!!.normalRegionData.single { it.isSelected }
        assertEquals(chosen.region_name, device.top.findViewById<TextView>(R.id.current_server).text.toString())

        assertEquals("Update available", prefs.updateInfo!!.updateTitle)
        val stored = prefs.prefs
        assertTrue(stored.getString("config_ad_id", "")!!.contains("server-native-main"))
        // Click cap 5, show cap 30 and auto protocol 3, as the data files' cloud config reply
        // gives them.
        assertEquals(listOf(5, 30, 3), listOf("config_ad_click_count", "config_ad_show_count", "auto_protocol").map { stored.getInt(it, 0) })
        // The default is true, so reading false proves the key was written.
        assertFalse(stored.getBoolean("proxy_self", true))
    }

    @Test
    fun eachProtocolStoresItsOwnServersWithTheLowestLatencySelected() {
        ServerConfigManager.requestServerConfig(device.app, 1, "")
        device.settle()
        // Only one answer arrives, and it equals the config then stored for protocol 1.
        assertEquals(listOf(prefs.getServerConfig(1)), heard)
        for (type in listOf(1, 3)) {
            val regions = prefs.getServerConfig(type)!!.normalRegionData
            assertTrue(regions.isNotEmpty())
            regions.forEach { region ->
                assertEquals(type, region.protocolType)
                region.servers.forEach { assertEquals(type, it.protocolType) }
            }
            val chosen = regions.single { it.isSelected }
            // latency is text, so it is converted before the numbers are compared.
            assertEquals(regions.minOf { it.latency.toInt() }, chosen.latency.toInt())
            assertEquals(1, chosen.servers.count { it.isSelected })
        }
    }

    @Test
    fun theDefaultPickComparesPingsAsNumbers() {
        // As text, 1000 sorts before 25 because 1 comes before 2, so only a numeric comparison
        // picks fast.
        val timedOut = ServerBean("127.0.0.3", protocolType = 3, serverLatency = "1000")
        val fast = ServerBean("127.0.0.4", protocolType = 3, serverLatency = "25")
        // The fast region holds an equal but separate copy of the timed-out server, so the
        // selection has to land on fast itself.
        val regions = arrayListOf(
            RegionBean(region_id = "timed-out", latency = "1000", openVpnServers = arrayListOf(timedOut)),
            RegionBean(region_id = "fast", latency = "25", openVpnServers = arrayListOf(timedOut.copy(), fast)))
        // The request's last step, private to ServerConfigManager, taken as the request chain takes it
        val mapper = Class.forName("app.cloud.repository.ServerConfigManager\$ServerResponseMapper").declaredConstructors.single()
            .apply { isAccessible = true }.newInstance(HashMap<String, String>(), device.app, 3)
        // Applying the mapper selects and stores the regions, and its return value is not needed.
        @Suppress("UNCHECKED_CAST")
        (mapper as Function<ServerDataResponseBean, ServerDataResponseBean>).apply(ServerDataResponseBean(result = ServerDataBean(3, normalRegionData = regions)))
        val chosen = prefs.getServerConfig(3)!!.normalRegionData.single { it.isSelected }
        assertEquals("fast", chosen.region_id)
        assertEquals(fast, chosen.servers.single { it.isSelected })
    }

    @Test
    fun aSecondCallWaitsForTheRequestInFlightAndNoNetworkIsReported() {
        ServerConfigManager.requestServerConfig(device.app, 3, "")
        // Sent while the first request is in flight, so it sends nothing.
        ServerConfigManager.requestServerConfig(device.app, 3, "")
        shadowOf(device.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // With no active network this call fails at once, and requestInFlight ends up false.
        ServerConfigManager.requestServerConfig(device.app, 3, "")
        assertEquals(listOf("Network is unavailable"), heard)
        assertFalse(ServerConfigManager.requestInFlight)

        // The first request still comes back, once: the second call sent nothing.
        device.settle()
        // The failure message plus the first request's data make two answers, not three.
        assertEquals(2, heard.size)
        assertTrue(heard[1] is ServerDataBean)
    }

    @Test
    fun ipInfoShowsTheLocationAndRetriesOnceThroughTheFallbackAddress() {
        device.launch(IpInfoActivity::class.java)
        val ipInfo = device.top as IpInfoActivity
        device.settle()
        assertEquals("50.1109", ipInfo.findViewById<TextView>(R.id.tvLat).text.toString())

        // A host name the hosts file leaves out does not resolve; the retry's fallback address
        // is turned into backend.example by the app's HostRedirectInterceptor, never contacted.
        val webView = ipInfo.findViewById<WebView>(R.id.webView)
        // A blank page is loaded first, so a later lastLoadedUrl holding the latitude proves the
        // retry loaded the map.
        webView.loadUrl("about:blank")
        ipInfo.fetchLocationInfo("https://left-out.example/")
        device.settle()
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("50.1109"))
        // retryAttempted shows the lookup went through the fallback after the first host failed.
        assertTrue(ipInfo.retryAttempted)
    }

    @Test
    fun anEventReportIsStoredByTheApi() {
        val uuid = "test-${System.nanoTime()}"
        EventReporter.report("connect_success", mapOf("uuid" to uuid))
        // The API replacement appends reports to r01.log under API_REPORTS, or under
        // target/api-reports when that is unset. The per-run uuid keeps older lines from matching.
        val log = File(System.getenv("API_REPORTS") ?: "target/api-reports", "r01.log")
        device.settle()
        assertTrue(log.readText().contains(uuid))
    }
}
