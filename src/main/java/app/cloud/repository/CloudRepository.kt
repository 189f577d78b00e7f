/*
 * Gathers device, app and install facts into a PropertiesBean, sends them as JSON to the cloud
 * config call and writes the reply into shared preferences. loadCloudConfig drives the chain:
 * properties builds the body, the response passes through ObservableTransformer, and save stores
 * it. An error is only logged. The class holds no state, so the shared instance in the companion
 * and a new instance behave alike.
 */
package app.cloud.repository

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import app.cloud.ApiClient
import app.cloud.ObservableTransformer
import app.store.AppPrefs
import app.store.AppUtils
import app.store.SystemUtils
import com.google.gson.Gson
import com.valtavo.unblock.proxy.bean.CloudDataBean
import com.valtavo.unblock.proxy.bean.PropertiesBean
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Posts the device properties to the cloud config call and stores the answer under the keys the
 * app reads: the ad ids and caps, the auto protocol and proxy_self.
 */
class CloudRepository {

    /**
     * CheckResult is suppressed because the Disposable from subscribe is dropped, so the request
     * cannot be cancelled and runs to its end.
     */
    @SuppressLint("CheckResult")
    fun loadCloudConfig(context: Context) {
        val body = Gson().toJson(properties(context))
        // A null service skips every later step and sends nothing. Lowercasing in the English
        // locale keeps the query the same whatever the device language, and an empty country is
        // sent as default.
        ApiClient.createService("https://service.example/")
            ?.getCloudConfig(body, Locale.getDefault().country.lowercase(Locale.ENGLISH).ifEmpty { "default" })
            ?.compose(ObservableTransformer())
            ?.subscribe({ save(context, it) }, { AppUtils.logD("CloudRepository", "load cloud config failed: $it") })
    }

    /**
     * All five keys go through one editor and one apply, so they are written together in the
     * background. The ad ids are kept as JSON text.
     */
    fun save(context: Context, data: CloudDataBean) {
        AppPrefs.getInstance(context).prefs.edit()
            .putString("config_ad_id", Gson().toJson(data.adBean))
            .putInt("config_ad_click_count", data.adConfigBean.adClickCount)
            .putInt("config_ad_show_count", data.adConfigBean.adShowCount)
            .putInt("auto_protocol", data.policiesEntity.autoProtocol)
            .putBoolean("proxy_self", data.policiesEntity.proxySelf)
            .apply()
    }

    /**
     * HardwareIds is suppressed for the ANDROID_ID read. Every lookup that can yield null falls
     * back to an empty string or -1.
     */
    @SuppressLint("HardwareIds")
    fun properties(context: Context) = PropertiesBean().apply {
        device.androidSdk = Build.VERSION.SDK_INT
        device.brand = Build.BRAND
        device.model = Build.MODEL
        device.androidID = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        device.language = Locale.getDefault().language
        device.country = Locale.getDefault().country
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        device.netWork.inUse = cm.activeNetworkInfo?.type ?: -1
        val cpuInfo = SystemUtils.getCpuInfo()
        device.cpu.core = Runtime.getRuntime().availableProcessors()
        device.cpu.model = cpuInfo["Hardware"] ?: cpuInfo["model name"] ?: ""
        device.cpu.arch = Build.SUPPORTED_ABIS.firstOrNull() ?: ""
        val memory = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memory)
        // shr 20 turns bytes into whole MiB, so 4,294,967,296 bytes become 4096.
        device.memory.ram = (memory.totalMem shr 20).toInt()
        device.memory.inStorageSize = (StatFs(Environment.getDataDirectory().path).totalBytes shr 20).toInt()
        // Without external files the data directory is measured again, so both sizes come out
        // equal.
        device.memory.exStorageSize = (StatFs(context.getExternalFilesDir(null)?.path ?: Environment.getDataDirectory().path).totalBytes shr 20).toInt()
        val metrics = context.resources.displayMetrics
        device.display.widthPixels = metrics.widthPixels
        device.display.heightPixels = metrics.heightPixels
        device.display.density = metrics.density
        device.display.densityDPI = metrics.densityDpi
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        asInfoBean.versionCode = info.versionCode
        asInfoBean.packageName = context.packageName
        asInfoBean.versionName = info.versionName ?: ""
        asInfoBean.source = context.packageManager.getInstallerPackageName(context.packageName) ?: ""
        // Counts whole days since installedTime, rounded down, so 36 hours give 1.
        details.retention = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - AppPrefs.getInstance(context).installedTime).toInt()
    }

    companion object {
        val shared = CloudRepository()
    }
}
