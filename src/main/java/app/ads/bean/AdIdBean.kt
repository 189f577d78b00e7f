package app.ads.bean

import e.d.d.y.b

/**
 * Higher priority is tried first once sorted with PriorityComparator.
 */
data class AdIdBean(
    @b("pri") var priority: Int = 0,
    @b("platform") var platform: Int = 0,
    @b("id") var placementId: String? = null
)
