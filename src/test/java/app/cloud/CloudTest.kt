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
import com.valtavo.unblock.proxy.bean.ServerDataBean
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

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        do device.settle(100) while (!done() && System.currentTimeMillis() < end)
    }

    @Before
    fun startUpDone() {
        // The launch's own calls come back first, so they do not mix with a test's.
        await { !ServerConfigManager.requestInFlight && prefs.prefs.contains("config_ad_id") }
        ServerConfigManager.listeners.add(listener)
    }

    @After
    fun stopListening() {
        ServerConfigManager.listeners.remove(listener)
    }

    @Test
    fun launchStoresUpdateInfoCloudConfigAndServersAndMainShowsTheChosenRegion() {
        device.launch(SplashActivity::class.java)
        device.tap("btnAgree")
        await { !ServerConfigManager.requestInFlight }
        val chosen = prefs.getServerConfig(prefs.protocol)!!.normalRegionData.single { it.isSelected }
        assertEquals(chosen.region_name, device.top.findViewById<TextView>(R.id.current_server).text.toString())

        assertEquals("Update available", prefs.updateInfo!!.updateTitle)
        val stored = prefs.prefs
        assertTrue(stored.getString("config_ad_id", "")!!.contains("server-native-main"))
        assertEquals(listOf(5, 30, 3), listOf("config_ad_click_count", "config_ad_show_count", "auto_protocol").map { stored.getInt(it, 0) })
        assertFalse(stored.getBoolean("proxy_self", true))
    }

    @Test
    fun eachProtocolStoresItsOwnServersWithTheLowestLatencySelected() {
        ServerConfigManager.requestServerConfig(device.app, 1, "")
        await { !ServerConfigManager.requestInFlight }
        assertEquals(listOf(prefs.getServerConfig(1)), heard)
        for (type in listOf(1, 3)) {
            val regions = prefs.getServerConfig(type)!!.normalRegionData
            assertTrue(regions.isNotEmpty())
            regions.forEach { region ->
                assertEquals(type, region.protocolType)
                region.servers.forEach { assertEquals(type, it.protocolType) }
            }
            val chosen = regions.single { it.isSelected }
            assertEquals(regions.minOf { it.latency.toInt() }, chosen.latency.toInt())
            assertEquals(1, chosen.servers.count { it.isSelected })
        }
    }

    @Test
    fun aSecondCallWaitsForTheRequestInFlightAndNoNetworkIsReported() {
        ServerConfigManager.requestServerConfig(device.app, 3, "")
        ServerConfigManager.requestServerConfig(device.app, 3, "")
        shadowOf(device.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        ServerConfigManager.requestServerConfig(device.app, 3, "")
        assertEquals(listOf("Network is unavailable"), heard)
        assertFalse(ServerConfigManager.requestInFlight)

        // The first request still comes back, once: the second call sent nothing.
        await { heard.size > 1 }
        device.settle()
        assertEquals(2, heard.size)
        assertTrue(heard[1] is ServerDataBean)
    }

    @Test
    fun ipInfoShowsTheLocationAndRetriesOnceThroughTheFallbackAddress() {
        device.launch(IpInfoActivity::class.java)
        val ipInfo = device.top as IpInfoActivity
        await { ipInfo.findViewById<TextView>(R.id.tvLat).text.isNotEmpty() }
        assertEquals("50.1109", ipInfo.findViewById<TextView>(R.id.tvLat).text.toString())

        // A host name the hosts file leaves out does not resolve; the retry's fallback address
        // is turned into backend.example by the app's HostRedirectInterceptor, never contacted.
        val webView = ipInfo.findViewById<WebView>(R.id.webView)
        webView.loadUrl("about:blank")
        ipInfo.fetchLocationInfo("https://left-out.example/")
        await { shadowOf(webView).lastLoadedUrl.contains("50.1109") }
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("50.1109"))
        assertTrue(ipInfo.retryAttempted)
    }

    @Test
    fun anEventReportIsStoredByTheApi() {
        val uuid = "test-${System.nanoTime()}"
        EventReporter.report("connect_success", mapOf("uuid" to uuid))
        val log = File(System.getenv("API_REPORTS") ?: "target/api-reports", "r01.log")
        await { log.exists() && log.readText().contains(uuid) }
        assertTrue(log.readText().contains(uuid))
    }
}
