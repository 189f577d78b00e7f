/*
 * Exercises AdHelper through StartApp.Device: the splash ad on a later launch, the timeout without
 * ids, the choice of id by priority, the daily show and click caps, and the one-use cache. Tests
 * seed the app's shared preferences with the keys that CloudRepository.save writes, and they count
 * callbacks through one listener. startUpDone lets start-up finish and empties the cache so that
 * earlier ads do not count.
 */
package app.ads

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import app.store.AppPrefs
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.StartApp
import com.valtavo.unblock.proxy.activity.MainActivity
import com.valtavo.unblock.proxy.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdHelperTest {
    private val device = StartApp.Device()
    private val prefs = AppPrefs.getInstance(device.app).prefs
    /**
     * Counters start at zero for every test, since JUnit makes a new instance for each test
     * method.
     */
    private var loaded = 0
    private var timeouts = 0
    private val listener = object : AdLoadListener {
        override fun onAdTimeout() { timeouts++ }
        override fun onAdLoaded(nativeAd: UnifiedNativeAd) { loaded++ }
    }

    @Before
    fun startUpDone() {
        // The cloud config asked for at start-up is stored first, so it does not overwrite what a test stores.
        device.settle()
        AdHelper.adCache.clear()
    }

    @Test
    fun splashShowsItsAdOnTheNextLaunchAndCloseOpensMain() {
        device.launch(SplashActivity::class.java)
        device.tap("btnAgree")
        // The relaunch opens the splash again, and this time it shows the ad that the first launch
        // loaded.
        device.tap("relaunch")
        assertEquals(SplashActivity::class.java, device.top.javaClass)
        assertEquals(View.VISIBLE, device.top.findViewById<View>(R.id.ad_container).visibility)

        device.tap("installTv")
        // The install tap counts one click.
        assertEquals(1, prefs.getInt("active_ad_click_count", 0))
        device.tap("close_iv")
        assertEquals(MainActivity::class.java, device.top.javaClass)
        device.tap("relaunch")
        assertEquals(SplashActivity::class.java, device.top.javaClass)
    }

    @Test
    fun withoutIdsTheSplashGoesOnAfterItsTimeout() {
        // Privacy is already agreed and the id object is empty, so no placement can be asked for.
        prefs.edit().putBoolean("agree_privacy_state", true).putString("config_ad_id", "{}").commit()
        device.launch(SplashActivity::class.java)
        // Without ids the ad times out at once: Main follows 2 s later, not the 10 s timer.
        device.tap("wait:2000")
        assertEquals(MainActivity::class.java, device.top.javaClass)
        assertTrue(SystemClock.uptimeMillis() < 10000)
    }

    @Test
    fun idsGoByPriorityAndBlankOnesAreSkipped() {
        // Priority 3 has a blank id and is skipped, so the highest usable entry is mid at priority
        // 2. The ConnectedID entry has no id at all.
        prefs.edit().putString("config_ad_id",
            """{"NativeMainPageID":[{"pri":1,"id":"low"},{"pri":3,"id":""},{"pri":2,"id":"mid"}],"ConnectedID":[{"pri":1}]}""").commit()
        AdHelper.fetchAdConfig(device.app, 7)
        assertTrue(ShadowLog.getLogsForTag("AdHelper").any { it.msg.endsWith("placementId=mid)") })

        // With no usable id, the call times out at once and tells the listener.
        AdHelper.fetchAdConfig(device.app, 1, listener)
        assertEquals(1, timeouts)
    }

    @Test
    fun dailyCapsStopRequestsUntilANewDay() {
        val now = System.currentTimeMillis()
        // The caps are 3 clicks and 2 shows, and 2 shows are already made today, so the first call
        // is over the show cap.
        prefs.edit().putInt("config_ad_click_count", 3).putInt("config_ad_show_count", 2)
            .putInt("active_ad_show_count", 2).putLong("last_native_ad_load_time", now).commit()
        AdHelper.fetchAdConfig(device.app, 7, listener)
        // Shows are cleared but clicks sit at their cap of 3, so the second call is refused as
        // well: two timeouts and no load.
        prefs.edit().putInt("active_ad_show_count", 0).putInt("active_ad_click_count", 3).commit()
        AdHelper.fetchAdConfig(device.app, 7, listener)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, timeouts)
        assertEquals(0, loaded)

        // A last load 24 hours back counts as a new day, so the counters return to 0 and the ad
        // loads.
        prefs.edit().putLong("last_native_ad_load_time", now - 24 * 3600 * 1000).commit()
        AdHelper.fetchAdConfig(device.app, 7, listener)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, loaded)
        assertEquals(0, prefs.getInt("active_ad_click_count", -1))
    }

    @Test
    fun aCachedAdIsShownOnceAndCounted() {
        // This call fills the cache; the next call, made with a listener, is answered from it.
        AdHelper.fetchAdConfig(device.app, 2)
        shadowOf(Looper.getMainLooper()).idle()
        AdHelper.fetchAdConfig(device.app, 2, listener)
        assertEquals(1, loaded)

        val container = FrameLayout(device.app)
        AdHelper.showAd(container, 2)
        // The second call finds the cache empty, so one child and one counted show remain.
        AdHelper.showAd(container, 2)
        assertEquals(1, container.childCount)
        assertFalse(AdHelper.hasCachedAd(2))
        assertEquals(1, prefs.getInt("active_ad_show_count", 0))
    }
}
