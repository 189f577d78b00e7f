package com.valtavo.unblock.proxy

import e.d.b.a.a.y.b
import e.d.b.a.a.y.c_2
import e.d.b.a.g.a.ad2

class AdInitListener : c_2 {
    override fun a(initializationStatus: b?) {
        // initializationStatus may be null, which logs "null".
        ad2.E("INIT", "admob init result: " + initializationStatus?.a())
    }

    companion object {
        /**
         * Single shared listener passed to the initialization call.
         */
        val instance = AdInitListener()
    }
}
