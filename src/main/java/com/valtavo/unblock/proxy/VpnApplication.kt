/*
 * Sets up app-wide state before any screen runs. attachBaseContext registers the app with
 * PlaceHolders. onCreate then runs these steps in order, all on the application context: it stamps
 * the first-install time, requests update info, loads cloud and server configuration, and starts
 * the ad and analytics SDKs.
 */
package com.valtavo.unblock.proxy

import android.content.Context
import androidx.multidex.MultiDexApplication
import app.cloud.ApiClient
import app.cloud.ApiService
import app.cloud.ObservableTransformer
import app.cloud.repository.CloudRepository
import app.cloud.repository.ServerConfigManager
import app.cloud.repository.UpdateErrorLogger
import app.cloud.repository.UpdateInfoSaver
import app.store.AppPrefs
import app.ui.util.PlaceHolders
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryPerformance
import com.google.android.gms.ads.MobileAds

class VpnApplication : MultiDexApplication() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Done here rather than in onCreate, so PlaceHolders already holds the application when
        // the onCreate steps below run.
        PlaceHolders.setApp(this)
    }

    override fun onCreate() {
        super.onCreate()

        // A stored value of zero or less means no install time was saved yet, so the time is
        // written on the first launch and kept on later launches.
        if (AppPrefs.getInstance(this).installedTime <= 0) {
            AppPrefs.getInstance(this).installedTime = System.currentTimeMillis()
        }

        //监测更新
        val apiService: ApiService? = ApiClient.createService("https://service.example/")
        // When createService returns null, the safe calls skip the whole update request. Otherwise
        // a result goes to UpdateInfoSaver and an error to UpdateErrorLogger.
        apiService?.getUpdateInfo("default")
            ?.compose(ObservableTransformer())
            ?.subscribe(
                UpdateInfoSaver(this),
                UpdateErrorLogger
            )

        CloudRepository.shared.loadCloudConfig(this)

        //检测server
        ServerConfigManager.loadServer(
            this,
            AppPrefs.getInstance(this).protocol, true
        )

        MobileAds.initialize(this, AdInitListener.instance)

        val builder = FlurryAgent.Builder()
        builder.withDataSaleOptOut(false)
        builder.withCaptureUncaughtExceptions(true)
        builder.withIncludeBackgroundSessionsInMetrics(true)
        builder.withLogEnabled(false)
        builder.withLogLevel(2)
        builder.withPerformanceMetrics(FlurryPerformance.ALL)
        builder.build(this, "API_KEY_PLACEHOLDER")
    }
}
