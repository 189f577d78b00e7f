package app.ads.bean

import e.d.d.y.b

/**
 * Every list may be null despite the empty-list defaults, so check before iterating.
 */
data class AdBean(
    @b("NativeSplashID") var splashId: List<AdIdBean>? = arrayListOf(),
    @b("ConnectedID") var connectedId: List<AdIdBean>? = arrayListOf(),
    @b("ConnectedFullID") var connectedInter: List<AdIdBean>? = arrayListOf(),
    @b("DisconnectFullID") var disconnectInterId: List<AdIdBean>? = arrayListOf(),
    @b("DisconnectID") var disconnectId: List<AdIdBean>? = arrayListOf(),
    @b("NativeMainPageID") var mainPageId: List<AdIdBean>? = arrayListOf(),
    @b("LocationPageId") var locationInfoId: List<AdIdBean>? = arrayListOf()
)
