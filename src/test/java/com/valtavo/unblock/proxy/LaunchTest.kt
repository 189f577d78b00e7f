/*
 * Drives a fresh start from the splash screen: the first launch must land on the privacy screen,
 * and agreeing must open Main and store the agreement.
 */
package com.valtavo.unblock.proxy

import com.valtavo.unblock.proxy.activity.MainActivity
import com.valtavo.unblock.proxy.activity.PrivacyActivity
import com.valtavo.unblock.proxy.activity.SplashActivity
import app.store.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun firstStartShowsPrivacyAndAgreeOpensMain() {
        val device = StartApp.Device()
        device.launch(SplashActivity::class.java)
        assertEquals(PrivacyActivity::class.java, device.top.javaClass)

        device.tap("btnAgree")
        assertEquals(MainActivity::class.java, device.top.javaClass)
        // The false default makes this check fail if agreeing never wrote the flag.
        assertTrue(AppPrefs.getInstance(device.app).prefs.getBoolean("agree_privacy_state", false))
    }
}
