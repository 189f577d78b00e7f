/*
 * Gson model of the ad placement config. Each JSON key maps to a list of candidate ad ids for one
 * screen or event, such as splash, connect, disconnect, main page or location page. The lists
 * default to empty but are nullable, so readers must handle null.
 */
package app.ads.bean

import com.google.gson.annotations.SerializedName

data class AdBean(
    @SerializedName("NativeSplashID") var splashIds: MutableList<AdIdBean>? = arrayListOf(),
    @SerializedName("ConnectedID") var connectedIds: MutableList<AdIdBean>? = arrayListOf(),
    @SerializedName("ConnectedFullID") var connectedInterIds: MutableList<AdIdBean>? = arrayListOf(),
    @SerializedName("DisconnectFullID") var disconnectInterIds: MutableList<AdIdBean>? = arrayListOf(),
    @SerializedName("DisconnectID") var disconnectIds: MutableList<AdIdBean>? = arrayListOf(),
    @SerializedName("NativeMainPageID") var mainPageIds: MutableList<AdIdBean>? = arrayListOf(),
    @SerializedName("LocationPageId") var locationInfoIds: MutableList<AdIdBean>? = arrayListOf()
)
