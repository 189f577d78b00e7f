/*
 * Describes an update prompt read by Gson: its title, content, link and button texts, and flags
 * for forcing the update.
 */
package com.valtavo.unblock.proxy.bean

import com.google.gson.annotations.SerializedName

/**
 * Unset flags default to a Gp link, no forced update and no forcing for VIP.
 */
data class UpdateInfoBean(
    @SerializedName("Title")
    var updateTitle: String = "",

    @SerializedName("Content")
    var updateContent: String = "",

    @SerializedName("Url")
    var updateUrl: String = "",

    @SerializedName("force")
    var forceUpdate: Boolean = false,

    @SerializedName("isGp")
    var isGpLink: Boolean = true,

    @SerializedName("okStr")
    var okText: String = "",

    @SerializedName("cancelStr")
    var cancelText: String = "",

    @SerializedName("forceApplyToVip")
    var forceApplyToVip: Boolean = false,
    @SerializedName("verCode")
    var versioncode: Int = 105000097
)
