package com.valtavo.unblock.proxy

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.content.pm.LauncherApps
import android.content.pm.PackageInfo
import android.graphics.drawable.ColorDrawable
import android.os.Process
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.applist.AppNameComparator
import app.store.AppPrefs
import com.valtavo.unblock.proxy.activity.MainActivity
import com.valtavo.unblock.proxy.bean.AppInfoBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

/** Proxy apps screen (issue 7). */
@RunWith(RobolectricTestRunner::class)
class ProxyAppsTest {

    private val device = StartApp.Device()
    private val prefs get() = AppPrefs.getInstance(device.app).prefs

    /** Gives the device a launchable app, as a phone's launcher lists it. */
    private fun install(pkg: String, label: String) {
        val ai = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        shadowOf(device.app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ai })
        val activity = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main"; applicationInfo = ai }
        val internal = LauncherActivityInfoInternal(activity, IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle())
        val info = ReflectionHelpers.callConstructor(LauncherActivityInfo::class.java,
            from(Context::class.java, device.app), from(LauncherActivityInfoInternal::class.java, internal))
        shadowOf(device.app.getSystemService(LauncherApps::class.java)).addActivity(Process.myUserHandle(), info)
    }

    private fun rows() = device.top.findViewById<RecyclerView>(R.id.recycler_view).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun listsLaunchableAppsAndStoresTogglesAndCheckAll() {
        install("org.beta", "beta")
        install("org.gamma", "Gamma")
        install("org.alpha", "Alpha")
        prefs.edit().putBoolean("agree_privacy_state", true).apply()
        device.launch(MainActivity::class.java)
        device.tap("menu")
        device.tap("rlProxyApps")
        assertEquals(listOf("Alpha", "beta", "Gamma"), rows().map { it.findViewById<TextView>(R.id.tv_app_name).text.toString() })
        rows()[1].performClick()
        device.tap("back")
        assertEquals("org.beta", prefs.getString("proxy_apps_pass", null))

        device.tap("rlProxyApps")
        assertEquals(listOf(true, false, true), rows().map { it.findViewById<CheckBox>(R.id.checkbox).isChecked })
        assertEquals(false, device.top.findViewById<CheckBox>(R.id.check_all_app).isChecked)
        device.tap("check_all_app")
        device.tap("back")
        assertEquals("", prefs.getString("proxy_apps_pass", null))
        device.tap("rlProxyApps")
        device.tap("check_all_app")
        device.tap("back")
        assertEquals("org.alpha,org.beta,org.gamma", prefs.getString("proxy_apps_pass", null))
    }

    /** Apps are ordered by the first letter of their names, ignoring case; the rest of the name is not compared. */
    @Test
    fun appsSortByFirstLetterIgnoringCase() {
        val names = listOf("beta", "Zulu", "Alpha", "bravo", "apple")
        val sorted = names.map { AppInfoBean(it, it, ColorDrawable(), false) }.sortedWith(AppNameComparator()).map { it.appName }
        assertEquals(listOf("Alpha", "apple", "beta", "bravo", "Zulu"), sorted)
    }
}
