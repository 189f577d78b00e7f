/*
 * Holds an app's version code, package name, version name and source, read by Gson from
 * capitalized JSON keys.
 */
package com.valtavo.unblock.proxy.bean

import com.google.gson.annotations.SerializedName

class ASInfoBean {
    @SerializedName("VersionCode")
    var versionCode = 0

    @SerializedName("PackageName")
    var packageName = ""

    @SerializedName("VersionName")
    var versionName = ""

    @SerializedName("Source")
    var source = ""
}
