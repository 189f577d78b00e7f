/*
 * Logs the ad SDK's per-adapter status map when initialization completes; the companion holds one
 * shared instance that callers pass to the initializer.
 */
package com.valtavo.unblock.proxy

import app.store.AppUtils
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

class AdInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(initializationStatus: InitializationStatus) {
        AppUtils.logD("INIT", "admob init result: " + initializationStatus.adapterStatusMap)
    }

    companion object {
        val instance = AdInitListener()
    }
}
