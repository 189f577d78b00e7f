/*
 * Checks the proxy-apps screen: installed apps are listed in name order, and each toggle and the
 * check-all box are written to proxy_apps_pass when the screen closes. Further tests cover the
 * loader's path below API 22 and the name comparator on its own. Each test instance builds its own
 * device, and the rows are read straight from the RecyclerView's children.
 */
package com.valtavo.unblock.proxy

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.applist.AppListLoader
import app.applist.AppListViewModel
import app.applist.AppNameComparator
import app.store.AppPrefs
import com.valtavo.unblock.proxy.activity.MainActivity
import com.valtavo.unblock.proxy.bean.AppInfoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

/** Proxy apps screen. */
@RunWith(RobolectricTestRunner::class)
class ProxyAppsTest {

    private val device = StartApp.Device()
    private val prefs get() = AppPrefs.getInstance(device.app).prefs

    /**
     * Reads the RecyclerView's laid-out child views, not its adapter, so it sees what the screen
     * shows.
     */
    private fun rows() = device.top.findViewById<RecyclerView>(R.id.recycler_view).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun listsLaunchableAppsAndStoresTogglesAndCheckAll() {
        device.install("org.beta", "beta")
        device.install("org.gamma", "Gamma")
        device.install("org.alpha", "Alpha")
        prefs.edit().putBoolean("agree_privacy_state", true).apply()
        device.launch(MainActivity::class.java)
        device.tap("menu")
        device.tap("rlProxyApps")
        // Case is ignored in the order: lowercase beta sits between Alpha and Gamma.
        assertEquals(listOf("Alpha", "beta", "Gamma"), rows().map { it.findViewById<TextView>(R.id.tv_app_name).text.toString() })
        // Clicking a row toggles it; proxy_apps_pass is read only after back has closed the
        // screen.
        rows()[1].performClick()
        device.tap("back")
        assertEquals("org.beta", prefs.getString("proxy_apps_pass", null))

        device.tap("rlProxyApps")
        // On reopening, org.beta, the package stored, is the unchecked row and the others stay
        // checked, so check-all is off.
        assertEquals(listOf(true, false, true), rows().map { it.findViewById<CheckBox>(R.id.checkbox).isChecked })
        assertEquals(false, device.top.findViewById<CheckBox>(R.id.check_all_app).isChecked)
        // From this mixed state, check-all checks every row, which stores an empty string. After
        // reopening, a second tap unchecks them all, which stores every package comma-joined in
        // list order.
        device.tap("check_all_app")
        device.tap("back")
        assertEquals("", prefs.getString("proxy_apps_pass", null))
        device.tap("rlProxyApps")
        device.tap("check_all_app")
        device.tap("back")
        assertEquals("org.alpha,org.beta,org.gamma", prefs.getString("proxy_apps_pass", null))
    }

    /** Below API 22 the list comes from the installed packages, whatever kind of icon each has. */
    @Test
    fun olderApiListsTheInstalledPackagesWithTheirIcons() {
        device.install("org.alpha", "Alpha")
        val model = AppListViewModel()
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is swapped through reflection and restored in finally, so later tests see the
        // real level even if run throws.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 21)
        try {
            // run is called directly on the test thread, and the model's list is read only after
            // the device settles.
            AppListLoader(model, device.app).run()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        device.settle()
        assertTrue(model.apps.value!!.any { it.appName == "Alpha" })
    }

    /** Apps are ordered by the first letter of their names, ignoring case; the rest of the name is not compared. */
    @Test
    fun appsSortByFirstLetterIgnoringCase() {
        val names = listOf("beta", "Zulu", "Alpha", "bravo", "apple")
        // A ColorDrawable is enough for the icon. Alpha and apple tie on a, and sortedWith is
        // stable, so they keep their input order; beta and bravo do too.
        val sorted = names.map { AppInfoBean(it, it, ColorDrawable(), false) }.sortedWith(AppNameComparator()).map { it.appName }
        assertEquals(listOf("Alpha", "apple", "beta", "bravo", "Zulu"), sorted)
    }
}
