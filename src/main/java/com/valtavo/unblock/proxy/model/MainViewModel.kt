/*
 * Runs the VPN connect and disconnect flow for the main screen and reports each attempt to
 * analytics. As a lifecycle observer it registers with EventBus on create and unregisters on
 * destroy, so the two subscriber methods only receive events between those points. A list click
 * stores region and server, disconnects, then runs handleCurrentStatus 400 ms later. That method
 * reads the shared AppState.state and either disconnects, shows a confirm dialog, or checks the
 * network and starts a VpnConnector connection. State changes come back as ConnectEvent objects,
 * which update AppState.state and are re-posted to vpnStateLiveData, and states 1 and 3 are also
 * logged to Flurry and EventReporter.
 */
package com.valtavo.unblock.proxy.model

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.VpnService
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.Button
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import app.store.AppUtils
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryEventRecordStatus
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.activity.MainActivity
import com.valtavo.unblock.proxy.bean.RegionBean
import com.valtavo.unblock.proxy.bean.ServerBean
import app.ui.util.PlaceHolders
import app.ui.util.state.AppState
import app.vpn.VpnConnector
import app.store.AppPrefs
import app.applist.CancelDialogListener
import app.applist.ConfirmDialogListener
import app.applist.CounterResetAction
import app.event.ConnectEvent
import app.event.OnItemClickEvent
import app.report.EventReporter
import app.cloud.repository.ServerConfigManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap
import java.util.Locale
import java.util.UUID

class MainViewModel : ViewModel(), LifecycleObserver {

    /**
     * Holds the latest ConnectEvent for the screen; postValue is used throughout, so several posts
     * made before the main thread runs may reach observers as only the last one.
     */
    var vpnStateLiveData = MutableLiveData<ConnectEvent>()
    /**
     * Receives 101 once a connect has been started or the VPN permission screen launched; what
     * that value triggers is up to the observer.
     */
    val actionLiveData = MutableLiveData<Int>()

    /**
     * Selection taken from the last OnItemClickEvent; the connect path requires server but not
     * region, and a null region is reported as the string "null".
     */
    var region: RegionBean? = null
    var server: ServerBean? = null

    /**
     * Used for the confirm dialog, the VPN permission request and package info; when null the
     * dialog is skipped and a connect attempt fails with code 1.
     */
    var activity: MainActivity? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        // EventBus rejects a second register of the same object, so this observer should be
        // attached to only one lifecycle.
        EventBus.getDefault().register(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reloads the server list for the protocol currently saved in AppPrefs; the false flag is
     * passed through unchanged.
     */
    fun notifyNetworkChange(applicationContext: Context) {
        val protocol = AppPrefs.getInstance(applicationContext).protocol
        ServerConfigManager.loadServer(applicationContext, protocol, false)
    }

    /**
     * Branches on AppState.state: 2 disconnects, 0 republishes state 0, 1 offers a confirm
     * dialog, 4 starts a connect, and any other value also disconnects.
     */
    fun handleCurrentStatus() {
        AppUtils.logD("MainViewModel", "current status: " + AppState.state)
        // The branches match Long literals, so AppState.state is a Long; any value not listed
        // falls to the final disconnect.
        when (AppState.state) {
            2L -> VpnConnector.instance.disconnect()
            0L -> {
                // State 0 only republishes state 0 so observers refresh; the VPN is not touched.
                vpnStateLiveData.postValue(ConnectEvent(0L))
            }
            1L -> {
                // The same CounterResetAction object is handed to both the cancel and the confirm
                // listener.
                val cancelCallback = CounterResetAction
                // If the activity is null or finishing, state 1 does nothing at all.
                if (activity != null && !activity!!.isFinishing) {
                    val view = LayoutInflater.from(activity).inflate(R.layout.custom_dialog, null)!!
                    // A theme id of 0 makes the builder use the activity's default alert dialog
                    // theme.
                    val dialog = androidx.appcompat.app.AlertDialog.Builder(activity!!, 0)
                        .create()
                    dialog.setView(view)
                    // Transparent window background so only the custom layout's own background is
                    // visible.
                    dialog.window?.setBackgroundDrawableResource(
                        android.R.color.transparent
                    )
                    val btCancel = view.findViewById<Button>(R.id.bt_cancel)
                    val btConfirm = view.findViewById<Button>(R.id.bt_confirm)
                    btCancel.setOnClickListener(CancelDialogListener(dialog, cancelCallback))
                    btConfirm.setOnClickListener(
                        ConfirmDialogListener(
                            this@MainViewModel,
                            dialog,
                            cancelCallback
                        )
                    )
                    dialog.show()
                }
            }
            4L -> {
                // Two checks: the first needs only an available network, the second also needs it
                // connected; an available but unconnected network passes the first and fails the
                // second, and both post failure code 0.
                val connectivityManager = PlaceHolders.app
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                var networkInfo = connectivityManager.activeNetworkInfo
                if (networkInfo == null || !networkInfo.isAvailable) {
                    // These failures go straight to LiveData, not through EventBus, so
                    // AppState.state is not changed and onEventVpnStateChanged does not report
                    // them.
                    vpnStateLiveData.postValue(ConnectEvent(3L).apply { code = 0 })
                    return
                }

                val connectManager = PlaceHolders.app
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                networkInfo = connectManager.activeNetworkInfo
                if (networkInfo == null || !networkInfo.isAvailable || !networkInfo.isConnected) {
                    vpnStateLiveData.postValue(ConnectEvent(3L).apply { code = 0 })
                    return
                }
                // Code 1 covers a missing activity or server; the report below still runs, with
                // each missing value turned into the string "null", e.g. conn_ip becomes "null"
                // when server is null.
                if (activity == null || server == null) {
                    vpnStateLiveData.postValue(ConnectEvent(3L).apply { code = 1 })
                    val map = HashMap<String, String>()
                    // When activity is null the safe calls yield a null packageInfo, so ver,
                    // last_update_time and first_install_time are sent as "null".
                    val packageInfo: PackageInfo? = activity?.packageManager?.getPackageInfo(activity?.packageName?:"", 0)
                    val sharedPreferences: SharedPreferences =
                        PlaceHolders.app.getSharedPreferences("uuid", Context.MODE_PRIVATE)
                    // Install-wide id kept in the "uuid" preferences file: created on the first
                    // empty read, then reused by every report; apply writes it asynchronously.
                    var uuid = sharedPreferences.getString("uuid", "")
                    if (TextUtils.isEmpty(uuid)) {
                        uuid = UUID.randomUUID().toString()
                        sharedPreferences.edit().putString("uuid", uuid).apply()
                    }
                    map["conn_type"] = AppPrefs.getInstance(PlaceHolders.app).protocol.toString()
                    map["pk"] = activity?.packageName.toString()
                    map["ver"] = packageInfo?.versionName.toString()
                    map["lang"] = Locale.getDefault().language
                    map["conn_ping"] = server?.serverLatency.toString()
                    map["last_update_time"] = packageInfo?.lastUpdateTime.toString()
                    map["first_install_time"] = packageInfo?.firstInstallTime.toString()
                    map["uuid"] = uuid.toString()
                    map["conn_country_name"] = region?.region_name.toString()
                    map["conn_ip"] = server?.ip.toString()
                    map["country"] = region?.country.toString()
                    map["con_protocol"] = server?.protocolType.toString()
                    map["user_country"] = Locale.getDefault().country
                    map["region_id"] = region?.region_id.toString()
                    map["error_msg"] = "server is null"
                    EventReporter.report("connect_failed", map)
                    return
                }
                // The selection is saved before the attempt, so AppPrefs holds it even if the
                // connect below fails.
                AppPrefs.getInstance(PlaceHolders.app).also {
                    it.currentRegion = region
                    it.currentServer = server
                }
                // Copied to locals after the null check above so the calls below work on non-null
                // values.
                val connectActivity = activity!!
                val connectServer = server!!
                // Ask for the VPN permission first; start right away if it is already granted
                try {
                    val intent = VpnService.prepare(connectActivity)
                    if (intent != null) {
                        // This path does not call connect, so starting the tunnel after the user
                        // answers is left to the activity's result for request code 1001.
                        connectActivity.startActivityForResult(intent, 1001)
                    } else {
                        VpnConnector.instance.connect(connectActivity, connectServer)
                    }
                } catch (e: Exception) {
                    // A throw from prepare, the permission launch or connect posts code 2 with the
                    // message and skips all the analytics below.
                    AppUtils.logE("connect failed--> " + e.message)
                    vpnStateLiveData.postValue(ConnectEvent(3L).apply { code = 2; msg = e.message.toString() })
                    return
                }

                // Reached after either launching the permission screen or calling connect, so
                // these "connect" events count attempts, not successes.
                val map = HashMap<String, String>()
                map["region_name"] = region?.region_name.toString()
                map["region_id"] = region?.region_id.toString()
                map["ip"] = server?.ip.toString()
                map["protocol"] = server?.protocolType.toString()
                // Retry once when Flurry failed to record the event
                val status: FlurryEventRecordStatus = FlurryAgent.logEvent("connect", map)
                if (status == FlurryEventRecordStatus.kFlurryEventFailed) {
                    FlurryAgent.logEvent("connect", map)
                }

                val map2 = HashMap<String, String>()
                val packageInfo: PackageInfo? = activity?.packageManager?.getPackageInfo(activity?.packageName?:"", 0)
                val sharedPreferences: SharedPreferences =
                    PlaceHolders.app.getSharedPreferences("uuid", Context.MODE_PRIVATE)
                var uuid = sharedPreferences.getString("uuid", "")
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString()
                    sharedPreferences.edit().putString("uuid", uuid).apply()
                }
                map2["conn_type"] = AppPrefs.getInstance(PlaceHolders.app).protocol.toString()
                map2["pk"] = activity?.packageName.toString()
                map2["ver"] = packageInfo?.versionName.toString()
                map2["lang"] = Locale.getDefault().language
                map2["conn_ping"] = server?.serverLatency.toString()
                map2["last_update_time"] = packageInfo?.lastUpdateTime.toString()
                map2["first_install_time"] = packageInfo?.firstInstallTime.toString()
                map2["uuid"] = uuid.toString()
                map2["conn_country_name"] = region?.region_name.toString()
                map2["conn_ip"] = server?.ip.toString()
                map2["country"] = region?.country.toString()
                map2["con_protocol"] = server?.protocolType.toString()
                map2["user_country"] = Locale.getDefault().country
                map2["region_id"] = region?.region_id.toString()
                map2["event_name"] = "connect"
                EventReporter.report("connect", map2)

                // Posted only on the path where an attempt actually started.
                actionLiveData.postValue(101)
            }
            else -> VpnConnector.instance.disconnect()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOnItemClick(event: OnItemClickEvent) {
        // Disconnecting before storing the new selection keeps a running tunnel from staying up
        // while the next server is chosen.
        VpnConnector.instance.disconnect()
        region = event.region
        server = event.server
        // The branch taken depends on AppState.state when this runs, 400 ms later, not at
        // click time; a ConnectEvent delivered in between changes which path handleCurrentStatus
        // takes.
        PlaceHolders.mainHandler.postDelayed({
            handleCurrentStatus()
        }, 400)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventVpnStateChanged(event: ConnectEvent) {
        // State is stored before the event is published, so a later handleCurrentStatus run sees
        // the new value.
        AppState.state = event.state
        vpnStateLiveData.postValue(event)
        // Only states 1 and 3 are reported; every other state just updates AppState and the
        // LiveData.
        when(event.state) {
            1L -> {
                val map = HashMap<String, String>()
                map["region_name"] = region?.region_name.toString()
                map["region_id"] = region?.region_id.toString()
                map["ip"] = server?.ip.toString()
                map["protocol"] = server?.protocolType.toString()
                // Uses the region and server stored at click time, so a success reported after a
                // newer click carries the newer selection.
                val status: FlurryEventRecordStatus = FlurryAgent.logEvent("connect_success", map)
                if (status == FlurryEventRecordStatus.kFlurryEventFailed) {
                    FlurryAgent.logEvent("connect_success", map)
                }

                val map2 = HashMap<String, String>()
                val packageInfo: PackageInfo? = activity?.packageManager?.getPackageInfo(activity?.packageName?:"", 0)
                val sharedPreferences: SharedPreferences =
                    PlaceHolders.app.getSharedPreferences("uuid", Context.MODE_PRIVATE)
                var uuid = sharedPreferences.getString("uuid", "")
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString()
                    sharedPreferences.edit().putString("uuid", uuid).apply()
                }
                map2["conn_type"] = AppPrefs.getInstance(PlaceHolders.app).protocol.toString()
                map2["pk"] = activity?.packageName.toString()
                map2["ver"] = packageInfo?.versionName.toString()
                map2["lang"] = Locale.getDefault().language
                map2["conn_ping"] = server?.serverLatency.toString()
                map2["last_update_time"] = packageInfo?.lastUpdateTime.toString()
                map2["first_install_time"] = packageInfo?.firstInstallTime.toString()
                map2["uuid"] = uuid.toString()
                map2["conn_country_name"] = region?.region_name.toString()
                map2["conn_ip"] = server?.ip.toString()
                map2["country"] = region?.country.toString()
                map2["con_protocol"] = server?.protocolType.toString()
                map2["user_country"] = Locale.getDefault().country
                map2["region_id"] = region?.region_id.toString()
                map2["conn_result"] = "success"
                // The success report is sent under the name "connect_connect" with conn_result set
                // to success.
                EventReporter.report("connect_connect", map2)

            }
            // State 3 is the failure state; event.msg is sent as error_msg to both Flurry and
            // EventReporter.
            3L -> {
                val map = HashMap<String, String>()
                map["region_name"] = region?.region_name.toString()
                map["region_id"] = region?.region_id.toString()
                map["ip"] = server?.ip.toString()
                map["protocol"] = server?.protocolType.toString()
                // event.msg comes from whoever posted the event on EventBus; the failures posted
                // directly to LiveData in handleCurrentStatus never reach here.
                map["error_msg"] = event.msg
                val status: FlurryEventRecordStatus = FlurryAgent.logEvent("connect_failed", map)
                if (status == FlurryEventRecordStatus.kFlurryEventFailed) {
                    FlurryAgent.logEvent("connect_failed", map)
                }

                val map2 = HashMap<String, String>()
                val packageInfo: PackageInfo? = activity?.packageManager?.getPackageInfo(activity?.packageName?:"", 0)
                val sharedPreferences: SharedPreferences =
                    PlaceHolders.app.getSharedPreferences("uuid", Context.MODE_PRIVATE)
                var uuid = sharedPreferences.getString("uuid", "")
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString()
                    sharedPreferences.edit().putString("uuid", uuid).apply()
                }
                map2["conn_type"] = AppPrefs.getInstance(PlaceHolders.app).protocol.toString()
                map2["pk"] = activity?.packageName.toString()
                map2["ver"] = packageInfo?.versionName.toString()
                map2["lang"] = Locale.getDefault().language
                map2["conn_ping"] = server?.serverLatency.toString()
                map2["last_update_time"] = packageInfo?.lastUpdateTime.toString()
                map2["first_install_time"] = packageInfo?.firstInstallTime.toString()
                map2["uuid"] = uuid.toString()
                map2["conn_country_name"] = region?.region_name.toString()
                map2["conn_ip"] = server?.ip.toString()
                map2["country"] = region?.country.toString()
                map2["con_protocol"] = server?.protocolType.toString()
                map2["user_country"] = Locale.getDefault().country
                map2["region_id"] = region?.region_id.toString()
                map2["error_msg"] = event.msg
                map2["conn_result"] = "failed"
                // Same event name as the server-null report in handleCurrentStatus, so
                // "connect_failed" covers both paths; conn_result tells this one apart.
                EventReporter.report("connect_failed", map2)
            }
        }
    }
}
