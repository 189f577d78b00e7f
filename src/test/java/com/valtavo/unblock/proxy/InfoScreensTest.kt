/*
 * Checks what the info screens show and which intents they start, driven by StartApp.Device taps
 * and waits. The data come from AppPrefs keys seeded before a screen opens and from the API
 * replacement's location answer. openReport builds the report screen directly and adds it to
 * device.stack so that later taps and waits reach it.
 */
package com.valtavo.unblock.proxy

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.store.AppPrefs
import com.valtavo.unblock.proxy.activity.AboutActivity
import com.valtavo.unblock.proxy.activity.ConnReportActivity
import com.valtavo.unblock.proxy.activity.ConnectFailedActivity
import com.valtavo.unblock.proxy.activity.FaqActivity
import com.valtavo.unblock.proxy.activity.IpInfoActivity
import com.valtavo.unblock.proxy.activity.MainActivity
import com.valtavo.unblock.proxy.activity.MenuActivity
import com.valtavo.unblock.proxy.activity.ServerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** IP info, connection report, connect failed, About and FAQ screens. */
@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {

    private val device = StartApp.Device()
    /**
     * A getter, so the preferences are looked up again on each use.
     */
    private val prefs get() = AppPrefs.getInstance(device.app).prefs

    private fun toMain() {
        // Stored as agreed first, so Main opens as it does after the privacy step.
        prefs.edit().putBoolean("agree_privacy_state", true).apply()
        device.launch(MainActivity::class.java)
    }

    /**
     * Opens the report as MainActivity.openConnReport does. Its rating dot animates without end, so
     * frames run only as the clock is moved, or idling would never finish.
     */
    private fun openReport(type: Int, region: String = "", ip: String = "", country: String = "") {
        ShadowChoreographer.setPaused(true)
        val intent = Intent(device.app, ConnReportActivity::class.java).putExtra("key_report_type", type)
            .putExtra("connect_region_name", region).putExtra("connect_ip", ip).putExtra("connect_region_country", country)
        // setup takes the activity through create, start and resume before it joins the stack.
        device.stack.add(Robolectric.buildActivity(ConnReportActivity::class.java, intent).setup())
        device.settle()
    }

    private fun text(id: Int) = device.top.findViewById<TextView>(id).text.toString()
    /**
     * The resource id the image's drawable was made from, compared against the flag drawable's id.
     */
    private fun flagOf(id: Int) = shadowOf(device.top.findViewById<ImageView>(id).drawable).createdFromResId
    private fun title() = device.top.findViewById<Toolbar>(R.id.toolbar).title

    @Test
    fun ipInfoFillsFieldsFlagAndMapFromGetLocation() {
        toMain()
        device.tap("ivCurrentCountryFlag")
        assertEquals(IpInfoActivity::class.java, device.top.javaClass)
        val shown = ArrayList<String>()
        // A depth-first walk over the window collects the text of every TextView, so the check
        // does not rely on view ids.
        fun collect(v: View) {
            if (v is TextView) shown.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(device.top.window.decorView)
        // Each field is checked by its text: IP, coordinates, city, region, country and postal
        // code.
        assertTrue(shown.containsAll(listOf("127.0.0.1", "50.1109", "8.6821", "Frankfurt am Main", "Hesse", "Germany", "60311")))
        assertEquals(R.drawable.fl_de, flagOf(R.id.ivCountryFlag))
        val web = device.top.findViewById<WebView>(R.id.webView)
        // The map is loaded for the latitude shown.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://maps.google.com/maps?q=50.1109"))

        // A touch on the map hands the coordinates to the maps app as a geo URI.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        val geo = shadowOf(device.app).nextStartedActivity
        assertEquals("geo:50.1109,8.6821", geo.dataString)
        assertEquals("com.google.android.apps.maps", geo.`package`)
    }

    @Test
    fun connectedReportCountsTimeAndShowsTheServer() {
        // 3,725,000 ms is 1 h 2 min 5 s, hence 01:02:05, and 01:02:06 after one waited second.
        prefs.edit().putLong("connect_start_time", SystemClock.elapsedRealtime() - 3_725_000).apply()
        openReport(0, "Frankfurt", "127.0.0.2", "DE")
        assertEquals("VPN connected", title())
        assertEquals("Frankfurt", text(R.id.tv_country_name))
        assertEquals("127.0.0.2", text(R.id.tv_server_ip))
        assertEquals(R.drawable.fl_de, flagOf(R.id.ivCurrentCountryFlag))
        assertEquals("01:02:05", text(R.id.tv_connect_time))
        device.tap("wait:1000")
        assertEquals("01:02:06", text(R.id.tv_connect_time))
        // Once the ad is shown, the placeholder is gone and the ad layout holds one child.
        assertEquals(View.GONE, device.top.findViewById<View>(R.id.placeholder_view).visibility)
        assertEquals(1, device.top.findViewById<ViewGroup>(R.id.nativeAdLayout).childCount)
        // turned, the screen is destroyed without finishing, as it is before being made anew: its count stops
        val turned = device.top
        device.stack.last().pause().stop().destroy()
        device.tap("wait:1000")
        val last = turned.findViewById<TextView>(R.id.tv_connect_time).text.toString()
        device.tap("wait:2000")
        // Two more seconds leave the text as it was, so the count stopped with the destroy.
        assertEquals(last, turned.findViewById<TextView>(R.id.tv_connect_time).text.toString())
    }

    /** Type 1 shows the last duration once (hours past 99 in full) and clears the start time. */
    @Test
    fun disconnectedReportKeepsTheDurationAndClearsTheStartTime() {
        // The start lies 100 h 10 min 20 s back, so the hour field grows to three digits:
        // 100:10:20.
        prefs.edit().putLong("connect_start_time", SystemClock.elapsedRealtime() - (100L * 3600 + 10 * 60 + 20) * 1000).apply()
        openReport(1)
        assertEquals("VPN disconnected", title())
        // The read gives 0 and not the -1 default, so the start time was written back as 0.
        assertEquals(0L, prefs.getLong("connect_start_time", -1))
        assertEquals("100:10:20", text(R.id.tv_connect_time))
        device.tap("wait:1000")
        // The shown duration does not count on.
        assertEquals("100:10:20", text(R.id.tv_connect_time))
    }

    @Test
    fun reportRatingAndShareOpenTheirIntents() {
        openReport(0)
        val started = shadowOf(device.app)
        val rating = device.top.findViewById<RatingBar>(R.id.htRatingBar)
        // Five stars open the store page; three stars open a send intent instead.
        rating.rating = 5f
        assertEquals("https://play.google.com/store/apps/details?id=${device.app.packageName}", started.nextStartedActivity.dataString)
        rating.rating = 3f
        assertEquals(Intent.ACTION_SEND, started.nextStartedActivity.action)
        device.top.findViewById<View>(R.id.btnShare).performClick()
        val chooser = started.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent, and the share text names the package.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(device.app.packageName))
    }

    /** Each link and button opens its screen and closes the failed screen. */
    @Test
    fun failedScreenLinksAndButtonsOpenTheirScreens() {
        // A fresh failed screen is built for each action, since every action finishes the screen
        // it acts on.
        fun act(action: (Activity) -> Unit): Intent {
            val screen = Robolectric.buildActivity(ConnectFailedActivity::class.java).setup().get()
            action(screen)
            assertTrue(screen.isFinishing)
            return shadowOf(screen).nextStartedActivity
        }
        // Each link is the one ClickableSpan in its text, clicked directly as a tap would.
        fun link(id: Int) = { s: Activity ->
            val tv = s.findViewById<TextView>(id)
            (tv.text as Spanned).getSpans(0, tv.text.length, ClickableSpan::class.java).single().onClick(tv)
        }
        fun button(id: Int) = { s: Activity -> s.findViewById<View>(id).performClick(); Unit }
        // The first tip opens the Wi-Fi settings and the second opens the server list.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, act(link(R.id.tv_dialog_tips1)).action)
        assertEquals(ServerActivity::class.java.name, act(link(R.id.tv_dialog_tips2)).component!!.className)
        assertEquals(MainActivity::class.java.name, act(button(R.id.btn_back_home)).component!!.className)
        assertEquals(ServerActivity::class.java.name, act(button(R.id.btn_change_server)).component!!.className)
    }

    @Test
    fun menuOpensAboutWithVersionAndFaq() {
        toMain()
        device.tap("menu")
        device.tap("rlAbout")
        assertEquals(AboutActivity::class.java, device.top.javaClass)
        val versionName = device.app.packageManager.getPackageInfo(device.app.packageName, 0).versionName
        // The version shows as V followed by versionName.
        assertEquals("V$versionName", text(R.id.tv_version_name))
        device.tap("back")
        device.tap("rlFaq")
        assertEquals(FaqActivity::class.java, device.top.javaClass)
        device.tap("btnClose")
        // Closing the FAQ returns to the menu, which stayed below About and FAQ.
        assertEquals(MenuActivity::class.java, device.top.javaClass)
    }
}
