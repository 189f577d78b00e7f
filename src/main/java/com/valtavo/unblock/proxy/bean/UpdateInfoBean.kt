package com.valtavo.unblock.proxy.bean

import e.d.d.y.b

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; isGpLink
 * starts true.
 */
data class UpdateInfoBean(
    @b("Title")
    var updateTitle: String = "",

    @b("Content")
    var updateContent: String = "",

    @b("Url")
    var updateUrl: String = "",

    @b("force")
    var forceUpdate: Boolean = false,

    @b("isGp")
    var isGpLink: Boolean = true,

    @b("okStr")
    var okText: String = "",

    @b("cancelStr")
    var cancelText: String = "",

    @b("forceApplyToVip")
    var forceApplyToVip: Boolean = false,
    @b("verCode")
    var versioncode: Int = 105000097
)
