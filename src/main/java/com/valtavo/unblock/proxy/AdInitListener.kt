package com.valtavo.unblock.proxy

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import e.d.b.a.g.a.ad2

class AdInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(initializationStatus: InitializationStatus) {
        // initializationStatus may be null, which logs "null".
        ad2.E("INIT", "admob init result: " + initializationStatus.adapterStatusMap)
    }

    companion object {
        /**
         * Single shared listener passed to the initialization call.
         */
        val instance = AdInitListener()
    }
}
