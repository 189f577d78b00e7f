/*
 * Runs the main connect screen. initView binds the VPN control service, registers serverListener
 * with ServerConfigManager (removed in onDestroy) and observes the view model, whose action codes
 * 101 and 102 show full-screen ads loaded in onResume. Server data arriving through the listener
 * goes to applyServerData, which picks a region and server, stores them in the view model and
 * refreshes the header. Clicks open other screens, the share chooser or the protocol dialog, and a
 * stored update record can raise the update dialog.
 */
package com.valtavo.unblock.proxy.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.store.AppUtils
import com.valtavo.unblock.proxy.R
import app.ads.AdHelper
import app.cloud.repository.CloudCallback
import app.cloud.repository.ServerConfigManager
import app.databinding.layout.ActivityMainBase
import app.dialog.ProtocolDialog
import app.dialog.UpdateDialog
import app.event.ConnectEvent
import app.splash.MainAdDismissAltListener
import app.splash.MainAdDismissListener
import app.splash.MainAdListener
import app.splash.MainRequestResultListener
import app.splash.MainStatusObserver
import app.store.AppPrefs
import app.store.SystemUtils
import app.ui.util.PlaceHolders
import app.ui.util.state.AppState
import app.vpn.VpnConnector
import com.valtavo.unblock.proxy.base.BaseActivity
import com.valtavo.unblock.proxy.bean.RegionBean
import com.valtavo.unblock.proxy.bean.ServerBean
import com.valtavo.unblock.proxy.bean.ServerDataBean
import com.valtavo.unblock.proxy.connect.VpnControlService
import com.valtavo.unblock.proxy.model.MainViewModel
import com.valtavo.unblock.proxy.view.ConnectButtonView

class MainActivity : BaseActivity<MainViewModel, ActivityMainBase>(), View.OnClickListener {

    /**
     * Registered in initView; a failure leaves the shown region and server as they were.
     */
    private val serverListener = object : CloudCallback {
        override fun onServerData(serverData: ServerDataBean?) {
            Companion.applyServerData(this@MainActivity, serverData)
        }

        override fun onFailure(err: String?) {

        }
    }

    override fun getViewModelClass(): Class<MainViewModel> {
        return MainViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * The auto preference wins. Otherwise protocol 1 and 3 get their manual labels, and any other
     * value, say 2, shows the auto label.
     */
    fun updateModeName() {
        val isAuto = AppPrefs.getInstance(this).isProtocolAuto

        findViewById<TextView>(R.id.tvModeName).text = if (isAuto) {
            getString(R.string.auto_select_vpn_type)
        } else {
            when (AppPrefs.getInstance(this).protocol) {
                1 -> getString(R.string.manual_openvpn)
                3 -> getString(R.string.manual_wireguard)
                else -> getString(R.string.auto_select_vpn_type)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1001 with RESULT_OK re-runs the status handling; cancelled results and
        // other codes do nothing.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            viewModel?.handleCurrentStatus()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.connect_button -> {
                viewModel?.handleCurrentStatus()
            }

            R.id.menu -> {
                startActivity(Intent(this@MainActivity, MenuActivity::class.java))
                overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out)
            }

            R.id.locationLayout -> {
                startActivity(Intent(this@MainActivity, ServerActivity::class.java))
            }

            R.id.ivShare -> {
                val shareContent = getString(R.string.share_content)
                // The share text resource is formatted with the package name; the try keeps a
                // failed chooser launch from crashing the screen.
                val formatShareContent = String.format(shareContent, packageName)
                val title = getString(R.string.share_title)
                try {
                    val sendIntent = Intent()
                    sendIntent.setAction(Intent.ACTION_SEND)
                    sendIntent.putExtra(Intent.EXTRA_TEXT, formatShareContent)
                    sendIntent.setType("text/plain")
                    startActivity(Intent.createChooser(sendIntent, title))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.ivCurrentCountryFlag -> {
                startActivity(Intent(this@MainActivity, IpInfoActivity::class.java))
            }

            R.id.modeLayout -> {
                // Nothing is shown while the activity is finishing; the dialog's result returns
                // through MainRequestResultListener.
                if (!isFinishing) {
                    ProtocolDialog(this).apply {
                        listener =
                            MainRequestResultListener(this@MainActivity)
                        if (!dialog.isShowing) {
                            dialog.show()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener stops applyServerData from running against a destroyed activity.
        if (ServerConfigManager.listeners.contains(serverListener)) {
            ServerConfigManager.listeners.remove(serverListener)
        }
    }

    override fun onResume() {
        super.onResume()
        // The button is reset from AppState on every resume, since the state may change while
        // another screen is in front. Ad types 2 and 3 are fetched so actions 101 and 102 can find
        // them cached.
        findViewById<ConnectButtonView>(R.id.connect_button).setStatus(AppState.state)
        updateModeName()
        AdHelper.fetchAdConfig(this, 2, null)
        AdHelper.fetchAdConfig(this, 3, null)
    }

    override fun initView() {
        // The activity reference is set before the view model joins the lifecycle; the !! throws
        // if no view model exists.
        viewModel?.activity = this
        lifecycle.addObserver(viewModel!!)

        findViewById<LinearLayout>(R.id.modeLayout).setOnClickListener(this)

        // BIND_AUTO_CREATE creates VpnControlService if needed, and VpnConnector.connection
        // receives the binding.
        bindService(Intent(this, VpnControlService::class.java), VpnConnector.connection, Context.BIND_AUTO_CREATE)

        if (!ServerConfigManager.listeners.contains(serverListener)) {
            ServerConfigManager.listeners.add(serverListener)
        }

        viewModel?.notifyNetworkChange(this)
        viewModel?.vpnStateLiveData?.observe(this, MainStatusObserver(this))
        // Action 101 shows ad 2 only when cached and otherwise does nothing. Action 102 shows ad 3
        // when cached and otherwise opens the connection report at once with source 1. The
        // listeners get this handler, whose activity property leads back to the screen.
        viewModel?.actionLiveData?.observe(this, object : FullAdHandler() {
            override fun onChanged(t: Int?) {
                when (t) {
                    101 -> {
                        if (AdHelper.hasCachedAd(2)) {
                            val parent = findViewById<FrameLayout>(R.id.full_ad_container)
                            AdHelper.showAd(parent, 2, MainAdDismissListener(this))
                        }
                    }

                    102 -> {
                        if (AdHelper.hasCachedAd(3)) {
                            val parent = findViewById<FrameLayout>(R.id.full_ad_container)
                            AdHelper.showAd(parent, 3,
                                MainAdDismissAltListener(this)
                            )
                        } else {
                            openConnReport(1)
                        }
                    }
                }
            }
        })

        val placeholderView = findViewById<View>(R.id.placeholder_view)
        PlaceHolders.startPlaceHolderView(placeholderView)
        // ad
        AdHelper.fetchAdConfig(this, 7, MainAdListener(this))

        // The dialog shows only when an update record is stored and its versioncode exceeds the
        // installed one: stored 12 against installed 10 shows it, but equal codes do not.
        // forceUpdate makes it non-cancelable.
        if (!isFinishing) {
            UpdateDialog(this).apply {
                val bean = AppPrefs.getInstance(context).updateInfo
                if (bean != null) {
                    if (!dialog.isShowing) {
                        dialog.setCancelable(!bean.forceUpdate)
                        val info = context.packageManager.getPackageInfo(context.packageName, 0)
                        val code = info.versionCode
                        AppUtils.logD(tag, "update bean: $bean -- current versionCode: $code")
                        if (bean.versioncode > code) {
                            dialog.show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Watches the view model's actions; the full-screen ad listeners reach the activity through it.
     */
    abstract inner class FullAdHandler : Observer<Int> {
        /**
         * Gives listeners built from the handler, such as the ad dismiss listeners, a path to the
         * enclosing activity.
         */
        val activity: MainActivity
            get() = this@MainActivity
    }

    /**
     * A missing region, country or IP becomes an empty string, so the report screen always
     * receives all three extras; source goes under key_report_type.
     */
    fun openConnReport(source: Int) {
        val region = viewModel?.region?.region_name
        val country = viewModel?.region?.country
        val ip = viewModel?.server?.ip
        val intent = Intent(this@MainActivity, ConnReportActivity::class.java)
        intent.putExtra("key_report_type", source)
        intent.putExtra("connect_region_name", region ?: "")
        intent.putExtra("connect_ip", ip ?: "")
        intent.putExtra("connect_region_country", country ?: "")
        startActivity(intent)
    }

    companion object {

        fun updateCurrentRegion(activity: MainActivity, region: RegionBean?) {
            // A null region resets the header to the default icon and the locationCode text;
            // otherwise the flag comes from the country and the label from the region name.
            if (region == null) {
                activity.findViewById<ImageView>(R.id.ivCurrentCountryFlag).setImageResource(R.drawable.ic_free_vpn_server_default_icon)
                activity.findViewById<TextView>(R.id.current_server).text = activity.getString(R.string.locationCode)
            } else {
                activity.findViewById<ImageView>(R.id.ivCurrentCountryFlag).setImageDrawable(
                    SystemUtils.getRegionFlag(activity, region.country)
                )
                activity.findViewById<TextView>(R.id.current_server).text = region.region_name
            }
        }

        fun applyServerData(activity: MainActivity, serverData: ServerDataBean?) {
            // Null data or an empty region list changes nothing, not even the state.
            if (serverData == null || serverData.normalRegionData.isEmpty()) {
                return
            }
            val currentStatus = AppState.state
            // Only a state of 0 moves to 4, and vpnStateLiveData carries the change to its
            // observer; any other state is left alone.
            if (currentStatus == 0L) {
                AppState.state = 4L
                activity.viewModel?.vpnStateLiveData?.value = ConnectEvent(4L)
            }

            var region = AppPrefs.getInstance(activity).currentRegion
            var server = AppPrefs.getInstance(activity).currentServer

            var defRegion: RegionBean? = null
            // The first region is taken, then replaced by each selected one, so the last selected
            // wins. In [A, B selected, C selected] it is C, and with no flags it is A. Servers of
            // that region are picked the same way.
            serverData.normalRegionData.forEach { bean ->
                if (defRegion == null || bean.isSelected) {
                    defRegion = bean
                }
            }

            var defServer: ServerBean? = null
            defRegion?.servers?.forEach { bean ->
                if (defServer == null || bean.isSelected) {
                    defServer = bean
                }
            }

            // A saved region for the current protocol wins over the list's selection flags
            if (region == null || region?.protocolType != AppPrefs.getInstance(activity).protocol) {
                region = defRegion
            } else {
                // Keeping the saved region clears every selection flag on the received regions and
                // their servers, changing the serverData objects in place.
                serverData.normalRegionData.forEach { rb ->
                    rb.isSelected = false
                    rb.servers.forEach { sb ->
                        sb.isSelected = false
                    }
                }
            }

            // The saved server is checked against the protocol apart from the region decision, and
            // falls back to the picked server of the default region.
            if (server == null || server?.protocolType != AppPrefs.getInstance(activity).protocol) {
                server = defServer
            }

            // Either pick may be null, for instance the server when the default region has no
            // servers; a null region gives the default header.
            activity.viewModel?.region = region
            activity.viewModel?.server = server

            updateCurrentRegion(activity, activity.viewModel?.region)
        }

        fun refreshModeName(activity: MainActivity) {
            activity.updateModeName()
        }
    }
}
