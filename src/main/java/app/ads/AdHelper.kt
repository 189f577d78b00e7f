/*
 * Loads native ads for numbered placement types, caches at most one loaded ad per type, and
 * renders a cached ad into a container. fetchAdConfig returns a cached ad at once. Otherwise it
 * reads the ad-ID JSON from preferences, from AdGlobals.defaultConfiguration or from the raw adkey
 * resource, picks the type's ID list, sorts it and passes it to loadAds. loadAds and tryLoadAd try
 * that list from the front, dropping the head ID after each timeout until one loads or the list is
 * empty, subject to daily click and show limits kept in AppPrefs. adCache and loadingFlags are
 * keyed by type.toString() and shared by every caller, and showAd removes the cached entry after
 * use.
 */
package app.ads

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import app.R
import app.ads.bean.AdBean
import app.ads.bean.AdIdBean
import app.store.AppPrefs
import app.store.AppUtils
import app.ui.util.PlaceHolders
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Random

object AdHelper {
    /**
     * Filled by the local listener in loadAds when an ad loads, and cleared by showAd.
     */
    @JvmField
    val adCache = HashMap<String, UnifiedNativeAd>()
    /**
     * Read by tryLoadAd as a per-type cancel flag, and fetchAdConfig sets it to false before
     * loading; because tryLoadAd uses !!, a type must have an entry before tryLoadAd is reached.
     */
    @JvmField
    val loadingFlags = HashMap<String, Boolean>()

    /**
     * Calls callback exactly once per call chain with (may request, log message, ID). It reports
     * false with a null ID when the flag is set or the list is empty. It removes heads with a null
     * or empty placementId and recurses. Otherwise it reports true with the head ID, leaving it in
     * the list for loadAds to drop on timeout. Example: for [blankId, idA] it removes blankId,
     * recurses, and calls back with idA.
     */
    fun tryLoadAd(type: Int, adIds: MutableList<AdIdBean>, callback: (Boolean, String, AdIdBean?) -> Unit) {
        if (loadingFlags[type.toString()]!!) {
            callback(false, "${when (type) {
                0 -> "闪屏"
                1 -> "连接成功结果页"
                2 -> "连接成功插屏广告"
                3 -> "断开连接插屏"
                5 -> "断开连接结果页"
                6 -> "位置信息页"
                7 -> "主页原生广告"
                8 -> "断开弹窗"
                else -> ""
            }} 当前广告请求被取消", null)
            return
        }

        if (adIds.size <= 0) {
            callback(false, "${when (type) {
                0 -> "闪屏"
                1 -> "连接成功结果页"
                2 -> "连接成功插屏广告"
                3 -> "断开连接插屏"
                5 -> "断开连接结果页"
                6 -> "位置信息页"
                7 -> "主页原生广告"
                8 -> "断开弹窗"
                else -> ""
            }} 所有ID都失败了", null)
            return
        }
        val adId: AdIdBean? = adIds[0]
        if (adId?.placementId.isNullOrEmpty()) {
            AppUtils.logD("AdHelper", "该广告ID信息有误，检查配置是否正确 --> $adId")
            if (adIds.size > 0) {
                adIds.removeAt(0)
            }
            tryLoadAd(type, adIds, callback)
            return
        }
        callback(true, "开始请求 ${when (type) {
            0 -> "闪屏"
            1 -> "连接成功结果页"
            2 -> "连接成功插屏广告"
            3 -> "断开连接插屏"
            5 -> "断开连接结果页"
            6 -> "位置信息页"
            7 -> "主页原生广告"
            8 -> "断开弹窗"
            else -> ""
        }} 广告ID信息: --> $adIds -- 即将请求ID信息: --> $adId", adId)
    }

    /**
     * True when adCache holds an ad under the type's string key.
     */
    fun hasCachedAd(type: Int) =
        adCache.containsKey(type.toString()) && adCache[type.toString()] != null

    /**
     * Delivers an ad for type to adLoadListener. A cached ad goes out through onAdLoaded with no
     * request. Otherwise the ID list is resolved and loading starts, and any path that finds no
     * usable IDs ends in onAdTimeout.
     */
    fun fetchAdConfig(context: Context, type: Int, adLoadListener: AdLoadListener? = null) {
        if (hasCachedAd(type)) {
            adCache[type.toString()]?.let {
                adLoadListener?.onAdLoaded(it)
                return
            }
        }

        // Preference JSON wins; the fallbacks below run only when it is missing or empty, and the
        // chosen fallback is written to AdGlobals.defaultConfiguration so later calls skip the raw
        // read.
        var adIdJson = AppPrefs.getInstance(PlaceHolders.app).prefs.getString("config_ad_id", "") ?: ""
        if (adIdJson.isEmpty()) {
            adIdJson = if (AdGlobals.defaultConfiguration == null || AdGlobals.defaultConfiguration!!.isEmpty()) {
                //无本地缓存从raw资源读取本地数据
                var inputStream: InputStream? = null
                // Reads the whole raw resource in 1024-byte chunks and decodes it as UTF-8. A read
                // failure yields an empty string, for which Gson returns null, so the call ends in
                // onAdTimeout.
                try {
                    inputStream = PlaceHolders.app.resources.openRawResource(R.raw.adkey)
                    val result = ByteArrayOutputStream()
                    val buffer = ByteArray(1024)
                    while (true) {
                        val length = inputStream.read(buffer)
                        if (length == -1) {
                            break
                        }
                        result.write(buffer, 0, length)
                    }
                    result.toString("UTF-8")
                } catch (ioException: IOException) {
                    ioException.printStackTrace()
                    ""
                } finally {
                    // Closing in finally releases the stream even when reading throws; a close
                    // failure is only printed.
                    try {
                        inputStream?.close()
                    } catch (closeException: IOException) {
                        closeException.printStackTrace()
                    }
                }
            } else {
                //内存缓存
                AdGlobals.defaultConfiguration!!
            }
            //更新缓存
            AdGlobals.defaultConfiguration = adIdJson
        }

        AppUtils.logD("AdKey", "initAdId: ---> $adIdJson")
        var ids: MutableList<AdIdBean>? = null
        try {
            val gson = Gson()
            // A null result is logged, not thrown, so the safe calls below give null ids and the
            // no-ID branch runs.
            val adBean: AdBean? = gson.fromJson(adIdJson, AdBean::class.java)
            if (adBean == null) {
                Log.e("AdKey", "ParseJson Exception", Throwable("AdBean is Null"))
            }
            // Types 4, 8 and any other value have no list here, so fetchAdConfig for them ends in
            // the no-ID branch unless an ad is already cached.
            ids = when (type) {
                0 -> adBean?.splashIds
                1 -> adBean?.connectedIds
                2 -> adBean?.connectedInterIds
                3 -> adBean?.disconnectInterIds
                5 -> adBean?.disconnectIds
                6 -> adBean?.locationInfoIds
                7 -> adBean?.mainPageIds
                else -> {
                    null
                }
            }
        } catch (e: java.lang.Exception) {
            // Any parse exception leaves ids null, which is handled as having no IDs.
            Log.e("AdKey", "ParseJson Exception", Throwable(e.message.toString()))
        }
        ids?.run {
            // sorted的返回值是一个新的 list 但不会修改原来的 list
            if (this.size > 1) {
                // Sorts the parsed list in place; lists of zero or one entry are left as they are.
                sortWith(PriorityComparator())
            }
        }

        if (ids != null && ids.size > 0) {
            // Clearing the flag lets tryLoadAd proceed and also creates the map entry its !!
            // needs.
            loadingFlags[type.toString()] = false
            loadAds(context, type, ids, adLoadListener)
        } else {
            AppUtils.logD(
                "AdHelper", "${when (type) {
                    0 -> "闪屏"
                    1 -> "连接成功结果页"
                    2 -> "连接成功插屏广告"
                    3 -> "断开连接插屏"
                    5 -> "断开连接结果页"
                    6 -> "位置信息页"
                    7 -> "主页原生广告"
                    8 -> "断开弹窗"
                    else -> ""
                }} 获取广告ID失败1"
            )
            adLoadListener?.onAdTimeout()
        }
    }

    /**
     * Requests the head of adIds through tryLoadAd, wrapping adLoadListener in a local listener.
     * When onAdTimeout is called on that listener with IDs left, it removes the head and calls
     * loadAds again. On success it stores the ad in adCache before passing it on. adIds is changed
     * in place, so the caller's list shrinks as IDs fail.
     */
    fun loadAds(
        context: Context,
        type: Int,
        adIds: MutableList<AdIdBean>,
        adLoadListener: AdLoadListener?
    ) {
        var errorMsg = ""
        val listener = object : AdLoadListener {
            override fun onAdTimeout() {
                // Trace for [idA, idB]: a timeout on idA removes it and retries [idB]. A timeout
                // on idB removes it and retries [], where tryLoadAd reports the empty list and
                // adLoadListener gets onAdTimeout.
                if (adIds.size <= 0) {
                    adLoadListener?.onAdTimeout()
                    return
                }
                adIds.removeAt(0)
                loadAds(context, type, adIds, adLoadListener)
            }

            override fun onAdLoaded(ad: UnifiedNativeAd) {
                AppUtils.logD("AdHelper", "$errorMsg ${when (type) {
                    0 -> "闪屏"
                    1 -> "连接成功结果页"
                    2 -> "连接成功插屏广告"
                    3 -> "断开连接插屏"
                    5 -> "断开连接结果页"
                    6 -> "位置信息页"
                    7 -> "主页原生广告"
                    8 -> "断开弹窗"
                    else -> ""
                }} 广告加载成功")
                adCache[type.toString()] = ad
                adLoadListener?.onAdLoaded(ad)
            }
        }
        tryLoadAd(type, adIds) { requestAd, msg, adIdBean ->
            AppUtils.logD("AdHelper", msg)
            // A refused start goes straight to the caller's onAdTimeout, not to the local
            // listener, so no further IDs are tried from here.
            if (!(requestAd && adIdBean != null)) {
                adLoadListener?.onAdTimeout()
            } else {
                // AdMobNativeLoader and AdMobAdListener get the local listener rather than
                // adLoadListener, so whatever they report passes through the caching and retry
                // logic above.
                val adLoader: AdLoader? = AdLoader.Builder(context, adIdBean.placementId!!)
                    .forUnifiedNativeAd(AdMobNativeLoader(type, listener))
                    .withAdListener(AdMobAdListener(context, listener))
                    .withNativeAdOptions(NativeAdOptions.Builder().build())
                    .build()

                // The limits default to -1 when absent, and the block below enforces them only
                // when both are non-negative.
                var activeAdClickCount =
                    AppPrefs.getInstance(context).prefs.getInt("active_ad_click_count", 0)
                var activeAdShowCount =
                    AppPrefs.getInstance(context).prefs.getInt("active_ad_show_count", 0)
                val configAdClickCount =
                    AppPrefs.getInstance(context).prefs.getInt("config_ad_click_count", -1)
                val configAdShowCount =
                    AppPrefs.getInstance(context).prefs.getInt("config_ad_show_count", -1)
                AppUtils.logD(
                    "AdHelper",
                    "${when (type) {
                        0 -> "闪屏"
                        1 -> "连接成功结果页"
                        2 -> "连接成功插屏广告"
                        3 -> "断开连接插屏"
                        5 -> "断开连接结果页"
                        6 -> "位置信息页"
                        7 -> "主页原生广告"
                        8 -> "断开弹窗"
                        else -> ""
                    }} 云控广告点击次数: $configAdClickCount --" +
                            "实际广告点击次数: $activeAdClickCount " +
                            "-- 云控广告展示次数: $configAdShowCount " +
                            "-- 实际广告展示次数: $activeAdShowCount"
                )
                if (configAdClickCount >= 0 && configAdShowCount >= 0) {
                    val lastLoadTime = Date(
                        AppPrefs.getInstance(context).prefs.getLong(
                            "last_native_ad_load_time",
                            0
                        )
                    )
                    // Comparing formatted dates tells whether the stored counters belong to today.
                    // A stored time of 0 formats to a different day, so counters are reset to zero
                    // both in preferences and in the local variables.
                    val dateFormat = SimpleDateFormat("yyy-MM-dd")
                    val formattedLastLoadTime = dateFormat.format(lastLoadTime)
                    val formattedNow = dateFormat.format(Date())
                    AppUtils.logD("AdHelper", "是否是当天: ${formattedLastLoadTime == formattedNow}")
                    //判断是否是当天
                    if (formattedLastLoadTime != formattedNow || configAdClickCount < 0 || configAdShowCount < 0) {
                        //清零
                        AppPrefs.getInstance(context).prefs.edit()
                            .putInt("active_ad_click_count", 0).apply()
                        activeAdClickCount = 0
                        AppPrefs.getInstance(context).prefs.edit()
                            .putInt("active_ad_show_count", 0).apply()
                        activeAdShowCount = 0
                    }
                    // A request is allowed only while clicks and shows are both below their
                    // limits. With limits 5 and 10 and counts 5 and 3, clicks have reached the
                    // cap, so it is skipped, and a limit of 0 blocks every request. Skipping calls
                    // listener.onAdTimeout, which drops this ID and retries the next, so each
                    // remaining ID fails the same check until the caller gets onAdTimeout.
                    if (!(activeAdClickCount < configAdClickCount && activeAdShowCount < configAdShowCount)) {
                        AppUtils.logD("AdHelper", "当天展示或点击次数大于云控设定值，不请求广告")
                        listener.onAdTimeout()
                        return@tryLoadAd
                    }
                }
                adLoader!!.loadAd(
                    AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build()
                )

                // Stored when the request is issued, not when it completes, so the daily reset
                // compares against the last request.
                AppPrefs.getInstance(context).prefs.edit()
                    .putLong("last_native_ad_load_time", System.currentTimeMillis()).apply()
            }
        }
    }

    /**
     * Renders the cached ad for type into adContainer, then removes it from adCache. The views are
     * bound to the entry in AdManager.loadedAds, so nothing is inflated when that map lacks the
     * type, while the adCache entry is still removed and the refetch still runs.
     */
    fun showAd(
        adContainer: ViewGroup,
        type: Int,
        adCallback: AdNavigationListener? = null
    ) {
        val unifiedNativeAd = adCache[type.toString()]
        // Returns before touching the cache, so no refetch happens when nothing is cached.
        if (!hasCachedAd(type) || unifiedNativeAd == null) {
            return
        }

        if (AdManager.loadedAds[type.toString()] != null) {
            AdManager.navCallback = adCallback
            val inflater = LayoutInflater.from(adContainer.context)
            // Types 1, 5 and 6 share one layout, 7 uses the small template, and all others the
            // default one; the cast requires each layout's root to be a UnifiedNativeAdView.
            val adView = inflater.inflate(
                when (type) {
                    1, 5, 6 -> R.layout.native_ads_kadu
                    7 -> R.layout.layout_small_template_ad_layout
                    else -> R.layout.layout_templat_ad_layout
                }, null
            ) as UnifiedNativeAdView
            val nativeAd = AdManager.loadedAds[type.toString()]

            // Each view may be null in a layout that lacks it, and the safe calls below skip a
            // missing view.
            val closeIv = adView.findViewById<ImageView>(R.id.close_iv)
            val mediaView = adView.findViewById<MediaView>(R.id.media)
            val iconIv = adView.findViewById<ImageView>(R.id.iconIv)
            val titleTv = adView.findViewById<TextView>(R.id.titleTv)
            val contentTv = adView.findViewById<TextView>(R.id.contentTv)
            val installTv = adView.findViewById<TextView>(R.id.installTv)

            adView.setMediaView(mediaView)
            adView.headlineView = titleTv
            adView.bodyView = contentTv
            adView.setIconView(iconIv)
            adView.callToActionView = installTv

            titleTv?.text = nativeAd?.headline
            contentTv?.text = nativeAd?.body
            installTv?.text = nativeAd?.callToAction

            (adView.iconView as? ImageView)?.setImageDrawable(nativeAd?.icon?.drawable)
            // Called after every asset view is assigned, so the ad is bound with all of them
            // registered.
            adView.setNativeAd(nativeAd)
            closeIv?.setOnClickListener(ButtonClickListener(adCallback))
            adContainer.run {
                visibility = View.VISIBLE
                // Clears old content so the container holds only this ad view.
                removeAllViews()
                addView(adView)
                // Every type except 7 gets an animation picked at random from AdManager.styleIds.
                if(type != 7) {
                    adContainer.animation = AnimationUtils.loadAnimation(
                        adContainer.context
                        , AdManager.styleIds[Random().nextInt(AdManager.styleIds.size)]
                    )
                }
            }
            //增加当天广告展示次数
            val context = adContainer.context
            // Raises today's show count, which the limit check in loadAds compares against
            // config_ad_show_count.
            val adShowCount =
                AppPrefs.getInstance(context).prefs.getInt("active_ad_show_count", 0) + 1
            AppPrefs.getInstance(context).prefs.edit()
                .putInt("active_ad_show_count", adShowCount).apply()

            adCallback?.onStart()
        }
        // Runs for every call that passed the cache check, so the next showAd for this type needs
        // a new load.
        adCache.remove(type.toString())
        // Only types 0 and 8 start a new load here, with no listener, so a loaded ad only lands in
        // adCache; type 8 has no ID list in fetchAdConfig.
        if(type == 0 || type == 8){
            fetchAdConfig(adContainer.context,type)
        }
    }


}
