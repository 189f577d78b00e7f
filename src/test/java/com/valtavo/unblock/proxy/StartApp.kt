package com.valtavo.unblock.proxy

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.content.pm.LauncherApps
import android.content.pm.PackageInfo
import android.net.VpnService
import android.os.Process
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.valtavo.unblock.proxy.activity.SplashActivity
import com.valtavo.unblock.proxy.connect.VpnControlService
import app.cloud.repository.ServerConfigManager
import app.store.NotificationHelper
import app.ui.util.state.AppState
import app.vpn.VpnConnector
import openvpn.control.ManagementThread
import org.greenrobot.eventbus.EventBus
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.time.Duration

/**
 * The start command: Robolectric plays Android. VpnApplication is created first, then the LAUNCHER
 * activity; what each screen shows is printed, and the taps given in -Dtaps (view id names, comma
 * separated; "wait:<ms>" lets time pass; "back" presses back; "relaunch" closes every screen and
 * starts the LAUNCHER activity again, in the same process) are followed.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val device = Device()
        device.install("org.example.browser", "Browser")
        device.install("org.example.maps", "Maps")
        device.install("org.example.mail", "Mail")
        device.launch(SplashActivity::class.java)
        device.print()
        System.getProperty("taps", "").split(",").map { it.trim() }.filter { it.isNotEmpty() }.forEach {
            println("> $it")
            device.tap(it)
            device.print()
        }
    }

    /**
     * Android's part around the app: it starts what the app asks to start, binds its VPN service
     * and keeps the stack of screens.
     */
    class Device {
        val app: Application = RuntimeEnvironment.getApplication()
        val stack = ArrayList<ActivityController<out Activity>>()
        val top: Activity get() = stack.last().get()

        private val looper = shadowOf(Looper.getMainLooper())

        init {
            // Frames come as the clock moves, not at once: an endless animation then cannot hold a step.
            ShadowChoreographer.setPaused(true)
            // A new process: what an earlier one left is gone with it. Its connection ends: the work
            // it started runs out, its OpenVPN program and IKE exchange stop, their threads end, and
            // what they posted for the main thread reaches nobody, as the bus's subscribers are gone.
            previousVpn?.let { vpn ->
                while (busy()) Thread.sleep(10)
                vpn.stopTunnel()
                Thread.getAllStackTraces().keys.filter { it is ManagementThread || it.name == "charon" }.forEach { it.join() }
                val bus = EventBus.getDefault()
                ReflectionHelpers.getField<Map<Any, *>>(bus, "typesBySubscriber").keys.toList().forEach { bus.unregister(it) }
            }
            ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
            // The app's objects start fresh, the tunnel and the sockets it protected are gone.
            AppState.state = 0L
            ServerConfigManager.listeners.clear()
            VpnConnector.service = null
            NotificationHelper.notificationManager = null
            host.ShadowVpnBuilder.established = null
            host.ShadowTunVpnService.protectedSockets.clear()
            host.OpenVpnHost.install(app)
            val vpn = Robolectric.buildService(VpnControlService::class.java).create().get()
            previousVpn = vpn
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, VpnControlService::class.java), vpn.onBind(null)
            )
        }

        fun launch(activity: Class<out Activity>) {
            stack.add(Robolectric.buildActivity(activity).setup())
            settle()
        }

        /**
         * Lets the app settle, as a phone does between two taps: the main thread runs what is due,
         * the work the app started on other threads comes back, and then two frames pass (15 ms
         * each on the clock), so the screen is laid out and an endless animation only moves on.
         */
        fun settle() {
            var frames = 0
            while (frames < 2) {
                looper.idle()
                follow()
                Thread.sleep(10)
                if (busy()) {
                    frames = 0
                } else {
                    if (ShadowChoreographer.getNextVsyncTimeNanos() != 0L) looper.idleFor(ShadowChoreographer.getFrameDelay())
                    frames++
                }
            }
        }

        /**
         * A thread of the pools the app's work runs on (RxJava's io, its WorkerPool, OkHttp's calls)
         * that is not waiting for its next task.
         */
        private fun busy() = Thread.getAllStackTraces().any { (thread, stack) ->
            listOf("RxCachedThreadScheduler", "thread:", "OkHttp Dispatcher", "OkHttp http").any { thread.name.startsWith(it) } &&
                stack.none { it.methodName == "getTask" }
        }

        private fun follow() {
            val shadowApp = shadowOf(app)
            while (true) {
                val service = shadowApp.nextStartedService ?: break
                startService(service)
            }
            stack.removeAll { it.get().isFinishing.also { done -> if (done) it.pause().stop().destroy() } }
            while (true) {
                val next = shadowApp.nextStartedActivity ?: break
                val component = next.component
                if (component != null && component.packageName == app.packageName) {
                    val cls = Class.forName(component.className).asSubclass(Activity::class.java)
                    stack.lastOrNull()?.pause()
                    stack.add(Robolectric.buildActivity(cls, next).setup())
                } else if (next.filterEquals(VpnService.prepare(app))) {
                    // The VPN consent dialog: the user says yes, and the grant is kept.
                    println("  (VPN permission granted)")
                    ShadowVpnService.setPrepareResult(null)
                    shadowOf(top).receiveResult(next, Activity.RESULT_OK, null)
                } else {
                    println("  (intent for another app: ${next.action} ${next.dataString ?: ""} ${next.extras?.keySet()?.joinToString() ?: ""})")
                }
            }
        }

        private fun startService(intent: Intent) {
            val cls = Class.forName(intent.component!!.className)
            if (cls == VpnControlService::class.java) return
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(cls as Class<android.app.Service>, intent).create().startCommand(0, 1)
        }

        fun tap(step: String) {
            when {
                step.startsWith("wait:") -> {
                    // The time passes on the clock and for the programs outside too, 50 ms at a time.
                    var left = step.substring(5).toLong()
                    while (left > 0) {
                        val slice = minOf(left, 50)
                        looper.idleFor(Duration.ofMillis(slice))
                        follow()
                        Thread.sleep(slice)
                        left -= slice
                    }
                }
                step == "back" -> top.onBackPressed()
                step == "relaunch" -> {
                    // The user leaves every screen and starts the app again from the launcher.
                    stack.forEach { it.get().finish() }
                    follow()
                    launch(SplashActivity::class.java)
                }
                else -> {
                    val root = dialog()?.window?.decorView ?: top.window.decorView
                    val id = app.resources.getIdentifier(step, "id", app.packageName)
                    val view = topmost(root, id) ?: error("no view '$step' on this screen")
                    // A finger on a view that takes no clicks reaches the nearest ancestor that does.
                    val target = generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable }
                    if (target?.isEnabled == true) target.performClick()
                }
            }
            settle()
        }

        /** The shown view with this id that is drawn last, as a finger reaches the one on top. */
        private fun topmost(view: View, id: Int): View? {
            if (view.visibility != View.VISIBLE) return null
            if (view is ViewGroup) for (i in view.childCount - 1 downTo 0) topmost(view.getChildAt(i), id)?.let { return it }
            return view.takeIf { it.id == id }
        }

        /** Gives the device a launchable app, as a phone's launcher lists it. */
        fun install(pkg: String, label: String) {
            val ai = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ai; firstInstallTime = System.nanoTime() })
            val activity = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main"; applicationInfo = ai }
            val internal = LauncherActivityInfoInternal(activity, IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle())
            val info = ReflectionHelpers.callConstructor(LauncherActivityInfo::class.java,
                from(Context::class.java, app), from(LauncherActivityInfoInternal::class.java, internal))
            shadowOf(app.getSystemService(LauncherApps::class.java)).addActivity(Process.myUserHandle(), info)
        }

        private var toastsPrinted = 0

        companion object {
            private var previousVpn: VpnControlService? = null
        }

        fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

        fun print() {
            if (stack.isEmpty()) {
                println("(no screen: the app has closed)")
                return
            }
            println("== ${top.javaClass.simpleName}")
            print(top.window.decorView, "  ")
            dialog()?.let {
                println("== dialog")
                print(it.window!!.decorView, "  ")
            }
            val toasts = shadowOf(app).shownToasts
            for (toast in toasts.drop(toastsPrinted)) {
                println("== toast \"${ReflectionHelpers.getField<String>(Shadow.extract<ShadowToast>(toast), "text")}\"")
            }
            toastsPrinted = toasts.size
            for (n in shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications) {
                val extras = n.extras
                println("== notification \"${extras.getCharSequence(Notification.EXTRA_TITLE)}\" \"${extras.getCharSequence(Notification.EXTRA_TEXT)}\"")
            }
            host.ShadowVpnBuilder.established?.takeIf { it.isUp }?.let { println("== tunnel $it") }
        }

        private fun print(view: View, indent: String) {
            if (view.visibility != View.VISIBLE) return
            val name = if (view.id > 0 && view.id ushr 24 == 0x7f) app.resources.getResourceEntryName(view.id) else null
            val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
            val checked = (view as? CompoundButton)?.let { if (it.isChecked) "[x]" else "[ ]" }
            if (name != null || text != null) {
                println(indent + listOfNotNull(name?.let { "#$it" }, checked, text?.let { "\"$it\"" }).joinToString(" "))
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) print(view.getChildAt(i), indent)
            }
        }
    }
}
