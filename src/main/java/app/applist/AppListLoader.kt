/*
 * Collects the installed apps on a background Runnable, turns each into an AppInfoBean, sorts them
 * with AppNameComparator and hands the list to AppListViewModel.apps through the main handler.
 * Above Lollipop it walks the launcher activities of every user profile; on Lollipop and below it
 * reads every installed package instead. Each bean is marked enabled unless its package name is in
 * AppPrefs.proxyApps, which is read once per run. Every run builds a new list and delivers it,
 * even when it is empty.
 */
package app.applist

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherApps
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.UserManager
import android.text.TextUtils
import app.store.AppPrefs
import app.ui.util.PlaceHolders
import com.valtavo.unblock.proxy.bean.AppInfoBean
import java.util.Collections

class AppListLoader(val viewModel: AppListViewModel, val context: Context) : Runnable {
    override fun run() {
        // Delivery goes through the main handler, so observers of apps get the list only after
        // this posted message runs, not while run is still scanning.
        val callback: (ArrayList<AppInfoBean>) -> Unit = { list ->
            PlaceHolders.mainHandler.post {
                viewModel.apps.postValue(list)
            }
        }

        val packageManager = context.packageManager

        // SDK_INT above LOLLIPOP means API 22 and up; on API 21 itself the else branch scans
        // getInstalledPackages instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
            val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager
            var users = userManager.userProfiles

            // A null profile list is treated as empty, which leaves apps empty, and that empty
            // list is still sorted and delivered.
            if (users == null) {
                users = emptyList()
            }

            val apps: ArrayList<AppInfoBean> = arrayListOf()
            val prefs = AppPrefs.getInstance(context)
            val blockedProxies = prefs.proxyApps

            users.forEach {
                // A null package name asks for the launcher activities of every package in this
                // profile; a package with two launcher activities adds two entries, since nothing
                // here removes duplicates.
                val activityInfos = launcherApps.getActivityList(null, it)

                if (activityInfos != null && !activityInfos.isEmpty()) {
                    val count = activityInfos.size

                    for (i in 0 until count) {
                        val info = activityInfos[i]
                        val componentName = info.componentName

                        // A failed lookup yields null, which drops only this activity in the check
                        // below instead of ending the whole scan.
                        val ai: ApplicationInfo? =
                            try {
                                packageManager.getApplicationInfo(componentName.packageName, 0)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }

                        // The app's own package is never listed in this branch.
                        if (componentName.packageName != context.packageName && ai != null) {
                            val appName: String by lazy {
                                try {
                                    // A styled label is taken as its plain text.
                                    packageManager.getApplicationLabel(ai!!).toString()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    ""
                                }
                            }

                            // A label that fails to load becomes the empty string, so such apps
                            // are skipped along with apps whose label is blank; the icon comes
                            // from getIcon(0), where density 0 asks for the default density.
                            if (!TextUtils.isEmpty(appName)) {
                                // The fourth argument is true when FLAG_SYSTEM or
                                // FLAG_UPDATED_SYSTEM_APP is set. The last argument is true when
                                // the package is not in proxyApps.
                                val appInfo = AppInfoBean(componentName.packageName,
                                        appName,
                                        info.getIcon(0),
                                        ai!!.flags and ApplicationInfo.FLAG_SYSTEM != 0 || ai!!.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0,
                                        !blockedProxies.contains(componentName.packageName)
                                )
                                apps.add(appInfo)
                            }
                        }
                    }
                }
            }

            try {
                // If sorting throws, the list is still delivered, in profile and activity order.
                Collections.sort(apps, AppNameComparator())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            callback(apps)
        } else {
            val apps: ArrayList<AppInfoBean> = arrayListOf()
            val prefs = AppPrefs.getInstance(context)
            val blockedProxies = prefs.proxyApps

            if (packageManager != null) {
                val packageInfos = packageManager.getInstalledPackages(0)

                if (packageInfos != null) {
                    // Unlike the launcher branch, this includes packages with no launcher activity
                    // and this app itself, and only FLAG_SYSTEM marks a system app here.
                    packageInfos.forEach {
                        val label = it.applicationInfo.loadLabel(packageManager).toString()
                        val packageName = it.packageName
                        val icon = it.applicationInfo.loadIcon(packageManager)
                        val isSystemApp = it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0

                        // A BitmapDrawable is rewrapped as a new drawable over the same bitmap;
                        // any other drawable is passed through as loaded.
                        val appInfo = AppInfoBean(packageName,
                                label,
                                if (icon is BitmapDrawable) BitmapDrawable(icon.bitmap) else icon,
                                isSystemApp,
                                !blockedProxies.contains(packageName)
                        )
                        apps.add(appInfo)
                    }
                }
            }

            try {
                Collections.sort(apps, AppNameComparator())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            callback(apps)
        }
    }
}
