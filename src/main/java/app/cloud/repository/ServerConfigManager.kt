/*
 * Fetches server configuration for a given server type and hands it to registered callbacks,
 * either from the AppPrefs cache or from a network request. A request runs through two mappers in
 * order: RegionPingMapper pings the normal regions in parallel and sorts each region's servers
 * into per-protocol lists, then ServerResponseMapper builds one config for protocol 1 and one for
 * protocol 3 and stores both in AppPrefs. The success handler reads the config for the requested
 * type back from that cache and notifies the listeners; the error handler notifies them or retries
 * once against a fallback host on DNS failure. The two flags are shared by all of these and stop
 * overlapping requests and repeated fallback retries.
 */
package app.cloud.repository

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.LocaleList
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.cloud.ApiClient
import app.cloud.ObservableTransformer
import app.store.AppPrefs
import app.store.AppUtils
import app.store.PingTask
import app.store.WorkerPool
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryEventRecordStatus
import com.valtavo.unblock.proxy.bean.RegionBean
import com.valtavo.unblock.proxy.bean.ServerBean
import com.valtavo.unblock.proxy.bean.ServerDataBean
import com.valtavo.unblock.proxy.bean.ServerDataResponseBean
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.Future

object ServerConfigManager {

    private const val TAG = "ServerConfigManager"

    /**
     * Every callback in this list receives cached data, fresh data and failures alike; an
     * ArrayList allows duplicates, so a callback added twice is notified twice.
     */
    val listeners = ArrayList<CloudCallback>()
    /**
     * Set just before subscribing and cleared by the success handler, the error handler or the
     * no-network branch; while it is true a new request returns without notifying anyone, and
     * callers get the pending request's result through the shared listeners instead.
     */
    var requestInFlight: Boolean = false
    /**
     * True only while the single retry against the fallback host is pending; it is reset on
     * success, on final failure and when no network is available.
     */
    var retryingFallbackHost: Boolean = false

    /**
     * With a cached config for serverType and isRefresh false, listeners are notified
     * synchronously and nothing goes to the network; otherwise a request is made with an empty
     * host string.
     */
    fun loadServer(context: Context, serverType: Int, isRefresh: Boolean) {
        val cacheData =  AppPrefs.getInstance(context).getServerConfig(serverType)
        AppUtils.logD(TAG, "get cache server result: $cacheData")
        if (cacheData != null && !isRefresh) {
            listeners.forEach { it.onServerData(cacheData) }
        } else {
            requestServerConfig(context, serverType, "")
        }
    }

    fun requestServerConfig(context: Context, serverType: Int, host: String) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The request is attempted only when an active network exists and reports both available
        // and connected; otherwise the else branch fails it at once.
        if (cm.activeNetworkInfo != null && cm.activeNetworkInfo.isAvailable &&
            cm.activeNetworkInfo.isConnected) {
            // A duplicate call is dropped silently, without a failure callback.
            if (requestInFlight) {
                AppUtils.logD(TAG, "a request is not finish")
                return
            }
            val sendMap = HashMap<String, String>()
            sendMap["type"] = "server_config"
            // a failed record is retried once
            if (FlurryAgent.logEvent("new_request", sendMap) == FlurryEventRecordStatus.kFlurryEventFailed) {
                FlurryAgent.logEvent("new_request", sendMap)
            }

            // The query map carries the server type under "p", the SIM country under "c", the
            // locale language under "l" and the Android ID under "d", alongside fixed values.
            val defaultMap: MutableMap<String, String> = HashMap()
            defaultMap["a"] = "10"
            defaultMap["v"] = 105000097.toString()

            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val country = tm.simCountryIso
            var countryCode: String
            // simCountryIso can be null or empty (no SIM), and both give an empty "c" value; a SIM
            // reporting "us" gives "US".
            if (!TextUtils.isEmpty(country)) {
                countryCode = country.uppercase(Locale.ENGLISH)
            } else {
                countryCode = "".uppercase(Locale.ENGLISH)
            }
            defaultMap["c"] = countryCode

            // From API 24 on, the first entry of the user's preferred locale list is used; before
            // that, the default locale, so "l" becomes a code such as "en".
            val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList.getDefault().get(0)
            } else {
                Locale.getDefault()
            }
            defaultMap["l"] = locale.language
            defaultMap["t"] = ""
            defaultMap["i"] = ""
            defaultMap["p"] = serverType.toString()

            val android_id = Settings.Secure.getString(context.contentResolver,
                Settings.Secure.ANDROID_ID)
            defaultMap["d"] = android_id

            // The flag is raised before the chain is built, so any call made while the response is
            // pending is rejected by the check above.
            requestInFlight = true
            // The mapper order matters: ServerResponseMapper reads the ikev2Servers and
            // openVpnServers lists that RegionPingMapper fills, so swapping them would store
            // configs with no regions.
            ApiClient.createService(host)?.getServers(defaultMap)
                ?.map(RegionPingMapper.instance)
                ?.map(ServerResponseMapper(defaultMap, context, serverType))
                ?.compose(ObservableTransformer())
                ?.subscribe(
                    ServerConfigSuccessHandler(defaultMap, context, serverType),
                    ServerConfigErrorHandler(defaultMap, context, serverType)
                )
        } else {
            // This branch also ends a pending fallback retry, which is why both flags are reset
            // here.
            listeners.forEach { it.onFailure("Network is unavailable")}
            requestInFlight = false
            retryingFallbackHost = false
        }
    }

    /**
     * Replaces normalRegionData with the pinged regions, blocking the calling thread until every
     * ping task has finished; vipRegionData is left untouched.
     */
    private class RegionPingMapper: Function<ServerDataResponseBean, ServerDataResponseBean> {

        override fun apply(serverDataResponseBean: ServerDataResponseBean): ServerDataResponseBean {
            val result = serverDataResponseBean.result
            if (result != null) {
                val list = result.normalRegionData
                // With a page size of 1, each PingTask receives exactly one region.
                var pageInitSize = 1
                val size = list.size
                // one page more than full pages; the last one is skipped when the list divides evenly
                val pageSize = size / pageInitSize + 1
                val tasks: ArrayList<PingTask> = ArrayList()
                // With size 5 and page size 1, pageSize is 6: passes 0 to 4 take one region each
                // and pass 5 breaks because 5 % 1 is 0. With a page size of 2, pageSize is 3 and
                // the pages are [0,2), [2,4) and [4,5). An empty list gives pageSize 1, breaks at
                // once and creates no tasks.
                for (j in 0 until pageSize) {
                    val newData = ArrayList<RegionBean>()
                    if (j == pageSize - 1) {
                        if (size % pageInitSize != 0) {
                            newData.addAll(list.subList(j * pageInitSize, size))
                        } else {
                            break
                        }
                    } else {
                        newData.addAll(list.subList(j * pageInitSize, (j + 1) * pageInitSize))
                    }
                    val pingTask = PingTask(0, newData)
                    tasks.add(pingTask)
                }

                AppUtils.logD("PingUtil", "开始执行。。。。")
                val start = System.currentTimeMillis()
                // invokeAll waits for all tasks and returns the futures in task order, so the
                // region order is kept; an exception inside a task is rethrown by get() below and,
                // thrown inside map, reaches the error handler.
                val futures: List<Future<ArrayList<RegionBean>>>? = WorkerPool.executor.invokeAll(tasks)
                AppUtils.logD("PingUtil", "执行结束。。。${System.currentTimeMillis() - start}")

                val regionBeans: ArrayList<RegionBean> = ArrayList()
                futures?.forEach { regionBeans.addAll(it.get()) }
                // Servers with protocolType 1 go to ikev2Servers and 3 to openVpnServers; any
                // other type lands in neither, and a null target list skips the add.
                regionBeans.forEach { bean ->
                    bean.servers?.forEach {
                        if (it.protocolType == 1) {
                            bean.ikev2Servers?.add(it)
                        } else if (it.protocolType == 3) {
                            bean.openVpnServers?.add(it)
                        }
                    }
                }
                // For an empty input list, no tasks run and normalRegionData becomes an empty
                // list.
                result.normalRegionData = regionBeans
            }
            return serverDataResponseBean
        }

        companion object {
            val instance = RegionPingMapper()
        }
    }

    /**
     * Splits the response by protocol into two ServerDataBean configs and stores both, whatever
     * serverType was requested; the response itself is returned unchanged, so the success handler
     * must read the split config back from AppPrefs.
     */
    private class ServerResponseMapper(map: MutableMap<String, String>,
                                       val context: Context,
                                       val serverType: Int): Function<ServerDataResponseBean, ServerDataResponseBean> {
        override fun apply(serverDataResponseBean: ServerDataResponseBean): ServerDataResponseBean {
            if (serverDataResponseBean.result != null) {
                serverDataResponseBean.result?.let { result ->
                    context?.let { mContext ->
                        val newNormalRegion: ArrayList<RegionBean> = ArrayList()
                        val newVipRegion: ArrayList<RegionBean> = ArrayList()
                        val normalRegion : ArrayList<RegionBean> = result.normalRegionData

                        val newIkev2Servers: ArrayList<RegionBean> = ArrayList()
                        normalRegion.forEach { region ->
                            region.ikev2Servers?.let { servers ->
                                if (servers.isNotEmpty()) {
                                    // The copy keeps only this protocol's servers, so a region
                                    // with two protocol-1 servers and no protocol-3 servers
                                    // appears only in the protocol-1 config.
                                    val newRegion = RegionBean(
                                        region.country,
                                        region.region_id,
                                        region.region_name,
                                        servers,
                                        region.cat,
                                        region.latency,
                                        region.usage,
                                        region.isSelected,
                                        region.isFastServer,
                                        region.isVipRegion)
                                    newRegion.protocolType = 1
                                    newIkev2Servers.add(newRegion)
                                }
                            }
                        }
                        // minByOrNull returns the first region with the lowest latency, or null for an
                        // empty list, in which case nothing is selected. The copied isSelected
                        // flag is kept, so this adds a selection and clears none. Normal and VIP
                        // lists each get their own selected region.
                        newIkev2Servers.minByOrNull { it.latency.toIntOrNull() ?: 1000 }?.let {
                            it.isSelected = true
                            // Inside the chosen region, the server with the lowest numeric latency
                            // is marked too: for "120", "abc" and "85", "abc" counts as 1000 and
                            // "85" wins.
                            it.servers.minByOrNull { server -> server.serverLatency.toIntOrNull() ?: 1000 }?.isSelected = true
                        }
                        newNormalRegion.addAll(newIkev2Servers)

                        // VIP regions are not pinged by RegionPingMapper, so their protocol lists
                        // hold only what came with the response.
                        val vipRegion = result.vipRegionData

                        val newIkev2vipServers: ArrayList<RegionBean> = ArrayList()
                        vipRegion.forEach { region ->
                            region.ikev2Servers?.let { servers ->
                                if (servers.isNotEmpty()) {
                                    val newRegion = RegionBean(
                                        region.country,
                                        region.region_id,
                                        region.region_name,
                                        servers,
                                        region.cat,
                                        region.latency,
                                        region.usage,
                                        region.isSelected,
                                        region.isFastServer,
                                        region.isVipRegion)
                                    newRegion.protocolType = 1
                                    newIkev2vipServers.add(newRegion)
                                }
                            }
                        }
                        newIkev2vipServers.minByOrNull { it.latency.toIntOrNull() ?: 1000 }?.let {
                            it.isSelected = true
                            it.servers.minByOrNull { server -> server.serverLatency.toIntOrNull() ?: 1000 }?.isSelected = true
                        }
                        newVipRegion.addAll(newIkev2vipServers)

                        // The leading 1 matches the protocolType given to every region in this
                        // config.
                        val ikev2Data = ServerDataBean(1, result.age, result.info, newNormalRegion,
                            newVipRegion, result.aliveTime)
                        AppPrefs.getInstance(mContext).setServerConfig(ikev2Data)
                    }
                }

                // The same steps repeat for protocol 3 over the same result. The copied regions
                // share their server list objects with the originals, but the two protocol lists
                // hold disjoint servers, so marking a server here does not touch the protocol-1
                // config.
                serverDataResponseBean.result?.let { result ->
                    context?.let { mContext ->
                        val newNormalRegion: ArrayList<RegionBean> = ArrayList()
                        val newVipRegion: ArrayList<RegionBean> = ArrayList()

                        val normalRegion = result.normalRegionData

                        val newOpenVpnServers: ArrayList<RegionBean> = ArrayList()
                        normalRegion.forEach { region ->
                            region.openVpnServers?.let { servers ->
                                if (servers.isNotEmpty()) {
                                    val newRegion = RegionBean(
                                        region.country,
                                        region.region_id,
                                        region.region_name,
                                        servers,
                                        region.cat,
                                        region.latency,
                                        region.usage,
                                        region.isSelected,
                                        region.isFastServer,
                                        region.isVipRegion)
                                    newRegion.protocolType = 3
                                    newOpenVpnServers.add(newRegion)
                                }
                            }
                        }
                        newOpenVpnServers.minByOrNull { it.latency.toIntOrNull() ?: 1000 }?.let {
                            it.isSelected = true
                            it.servers.minByOrNull { server -> server.serverLatency.toIntOrNull() ?: 1000 }?.isSelected = true
                        }
                        newNormalRegion.addAll(newOpenVpnServers)

                        val vipRegion = result.vipRegionData

                        val newOpenVpnVipServers: ArrayList<RegionBean> = ArrayList()
                        vipRegion.forEach { region ->
                            region.openVpnServers?.let { servers ->
                                if (servers.isNotEmpty()) {
                                    val newRegion = RegionBean(
                                        region.country,
                                        region.region_id,
                                        region.region_name,
                                        servers,
                                        region.cat,
                                        region.latency,
                                        region.usage,
                                        region.isSelected,
                                        region.isFastServer,
                                        region.isVipRegion)
                                    newRegion.protocolType = 3
                                    newOpenVpnVipServers.add(newRegion)
                                }
                            }
                        }
                        newOpenVpnVipServers.minByOrNull { it.latency.toIntOrNull() ?: 1000 }?.let {
                            it.isSelected = true
                            it.servers.minByOrNull { server -> server.serverLatency.toIntOrNull() ?: 1000 }?.isSelected = true
                        }
                        newVipRegion.addAll(newOpenVpnVipServers)

                        // The leading 3 matches the protocolType given to every region in this
                        // config.
                        val openVpnData = ServerDataBean(3, result.age, result.info, newNormalRegion,
                            newVipRegion, result.aliveTime)
                        AppPrefs.getInstance(mContext).setServerConfig(openVpnData)
                    }
                }
            }

            return serverDataResponseBean
        }
    }

    /**
     * Runs after both mappers have stored their configs, so the cache already holds fresh data for
     * both protocols when it reads.
     */
    private class ServerConfigSuccessHandler(map: MutableMap<String, String>,
                                     val context: Context,
                                     val serverType: Int): Consumer<ServerDataResponseBean> {
        override fun accept(response: ServerDataResponseBean?) {
            // Both flags are cleared first, so a listener that starts a new request from its
            // callback is not rejected.
            requestInFlight = false
            retryingFallbackHost = false
            if (response != null) {
                AppUtils.logD(TAG, "load server config success: code: ${response.code} -- result: ${response.result}")
                // The country comes from the unsplit response and is stored alongside the configs.
                AppPrefs.getInstance(context).serverCountry = response.result.info.country
                // The listeners get the per-protocol config stored by ServerResponseMapper, not
                // the raw response, which mixes both protocols.
                val serverConfig =  AppPrefs.getInstance(context).getServerConfig(serverType)
                AppUtils.logD(TAG, "load server config form cache: $serverConfig")
                val sendMap = HashMap<String, String>()
                sendMap["type"] = "server_config"
                // As in the request, a failed analytics record is retried once.
                if (FlurryAgent.logEvent("new_request_success", sendMap) == FlurryEventRecordStatus.kFlurryEventFailed) {
                    FlurryAgent.logEvent("new_request_success", sendMap)
                }
                listeners.forEach { it.onServerData(serverConfig) }
            }
        }
    }

    private class ServerConfigErrorHandler(map: MutableMap<String, String>,
                                   val context: Context,
                                   val serverType: Int): Consumer<Throwable> {
        /**
         * requestInFlight is cleared before any retry, so the fallback request below passes the
         * in-flight check.
         */
        override fun accept(throwable: Throwable) {
            requestInFlight = false
            AppUtils.logD(TAG, throwable.toString())
            AppUtils.logD(TAG, "load server config failed: $throwable")
            val postMap = HashMap<String, String>()
            // A null message is stored as the text "null", since toString is applied to the
            // nullable message.
            postMap["message"] = throwable.message.toString()
            postMap["type"] = "get_config"
            if (FlurryAgent.logEvent("new_request_failed", postMap) == FlurryEventRecordStatus.kFlurryEventFailed) {
                FlurryAgent.logEvent("new_request_failed", postMap)
            }

            // on a DNS failure the request is retried once against the fallback host
            if (throwable.toString().contains("UnknownHostException")) {
                // First DNS failure: the flag is set and the request is reissued to the fallback
                // host, with no listener told yet. If that retry also fails with a DNS error, this
                // else branch notifies the listeners and resets the flag, so at most one retry
                // happens per failure sequence.
                if (!retryingFallbackHost) {
                    retryingFallbackHost = true
                    requestServerConfig(context, serverType, "https://203.0.113.1/")
                } else {
                    listeners.forEach { it.onFailure(throwable.message) }
                    retryingFallbackHost = false
                }
            } else {
                // Any other error reaches the listeners at once, without a retry.
                listeners.forEach { it.onFailure(throwable.message) }
                retryingFallbackHost = false
            }
        }
    }

}
