/*
 * Server list screen. It registers a CloudCallback with ServerConfigManager and asks the manager
 * to load servers for the saved protocol; both success and failure end in onServerDataLoaded,
 * which refreshes regions, the selection stored in AppPrefs and the adapter. The refresh menu item
 * calls showServerDialog, which, unless AppState.isExiting, asks for confirmation before
 * disconnecting the VPN and reloading. The callback is added in initView and removed in onDestroy.
 */
package com.valtavo.unblock.proxy.activity

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.applist.CancelAlertListener
import app.applist.ConfirmAlertListener
import app.applist.DialogViewModel
import app.cloud.repository.CloudCallback
import app.cloud.repository.ServerConfigManager
import app.databinding.layout.ExpandableBaseBinding
import app.list.ServerListAdapter
import app.splash.ServerChildSelectListener
import app.splash.ServerRefreshListener
import app.splash.ServerScrollListener
import app.store.AppPrefs
import app.ui.util.state.AppState
import app.vpn.VpnConnector
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.base.BaseActivity
import com.valtavo.unblock.proxy.bean.RegionBean
import com.valtavo.unblock.proxy.bean.ServerDataBean

/**
 * 服务器列表Activity
 * 负责显示和管理服务器列表，处理服务器选择、刷新等操作
 */
class ServerActivity : BaseActivity<DialogViewModel, ExpandableBaseBinding>() {

    // 服务器列表适配器
    var adapter: ServerListAdapter? = null

    // Activity布局ID
    override fun getLayoutId(): Int = R.layout.activity_server

    // 服务器数据变化监听器
    private val serverListener = object : CloudCallback {

        /**
         * 服务器数据加载成功回调
         * @param serverData 服务器数据
         */
        override fun onServerData(serverData: ServerDataBean?) {
            this@ServerActivity.onServerDataLoaded(serverData)
        }

        /**
         * 服务器数据加载失败回调
         * @param errorMsg 错误信息
         */
        override fun onFailure(errorMsg: String?) {
            // The error message is dropped; null sends onServerDataLoaded down its failure branch,
            // which stops the spinner and shows the Failed toast.
            this@ServerActivity.onServerDataLoaded(null)
        }
    }

    // 地区列表数据
    val regions: ArrayList<RegionBean> = ArrayList()

    /**
     * 初始化视图
     * 设置刷新布局、适配器、监听器等
     */
    override fun initView() {
        // 设置工具栏点击事件
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        // 设置下拉刷新布局属性
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).apply {
            // The indicator is scaled and travels from offset 0 to 30 pixels from the top.
            setProgressViewOffset(true, 0, 30)
            setOnRefreshListener(ServerRefreshListener(this@ServerActivity))
        }

        // 初始化适配器
        adapter = ServerListAdapter(this@ServerActivity).apply {
            listener = ServerChildSelectListener(this@ServerActivity)
        }

        // 设置列表视图
        findViewById<ExpandableListView>(R.id.list_view).apply {
            setGroupIndicator(null)
            setAdapter(this@ServerActivity.adapter)
            setOnScrollListener(ServerScrollListener(this@ServerActivity))
        }

        // 注册服务器监听器
        ServerConfigManager.run {
            // The contains check keeps the callback from being added twice if initView runs again,
            // which would otherwise deliver every result twice.
            if (!listeners.contains(serverListener)) {
                listeners.add(serverListener)
            }
        }

        // 加载服务器数据
        viewModel?.let {
            // The initial load passes false as the last argument; the confirmed reload in
            // showServerDialog passes true.
            ServerConfigManager.loadServer(this, AppPrefs.getInstance(this).protocol, false)
        }
    }

    /**
     * 显示刷新确认对话框
     */
    fun showServerDialog() {
        // let is inline, so each return below leaves showServerDialog itself; without a view
        // model, nothing happens.
        viewModel?.let {
            // Shared outcome handler. true disconnects the VPN, shows the spinner and reloads;
            // false only stops the spinner, so a refresh left unconfirmed does not keep spinning.
            val onDismiss: (Boolean) -> Unit = { isConfirmed ->
                if (isConfirmed) {
                    VpnConnector.instance.disconnect()
                    findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).run {
                        isRefreshing = true
                    }
                    // 重新加载服务器列表
                    viewModel?.let {
                        ServerConfigManager.loadServer(this, AppPrefs.getInstance(this).protocol, true)
                    }
                } else findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).run {
                    isRefreshing = false
                }
            }
            it.dialog?.let { dialog ->
                if (dialog.isShowing) {
                    // A dialog already on screen means a repeated request, which is answered as a
                    // cancel while the open dialog is left alone.
                    onDismiss(false)
                    return
                }
            }

            // 需要确认时显示切换提示对话框
            if (!AppState.isExiting) {
                // The dialog is kept in the view model and reused, and setView below swaps in a
                // freshly inflated layout on each call.
                it.dialog = it.dialog ?: AlertDialog.Builder(this).create()

                val view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_refresh, null).apply {

                    // 设置提示文本
                    findViewById<TextView>(R.id.tv_dialog_sub_title).setText(getString(R.string.refresh_server_tips))
                    // 设置取消按钮
                    findViewById<TextView>(R.id.tv_cancel).setOnClickListener(
                        CancelAlertListener(it, onDismiss)
                    )

                    // 设置确认按钮
                    findViewById<TextView>(R.id.tv_confirm).setOnClickListener(
                        ConfirmAlertListener(it, onDismiss)
                    )
                }

                it.dialog?.run {
                    setView(view)
                    window?.apply {
                        setBackgroundDrawableResource(android.R.color.transparent)
                        setWindowAnimations(R.style.FadeInOutAnimation)
                    }
                    show()
                }
                return
            }
            // When AppState.isExiting is true, no dialog is shown and the reload proceeds as if
            // confirmed.
            onDismiss(true)
        }
    }

    /**
     * 创建选项菜单
     * @param menu 菜单对象
     * @return 是否创建成功
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_server, menu)
        return true
    }

    /**
     * 获取ViewModel类
     * @return ViewModel类
     */
    override fun getViewModelClass(): Class<DialogViewModel> {
        return DialogViewModel::class.java
    }

    /**
     * 处理菜单项选择事件
     * @param item 被选中的菜单项
     * @return 是否处理成功
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_refresh -> showServerDialog()
        }
        // The refresh item is handled above and still passed to super, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Activity销毁时清理资源
     */
    override fun onDestroy() {
        super.onDestroy()

        // 注销服务器监听器
        ServerConfigManager.run {
            // Removing the callback keeps the shared ServerConfigManager from calling into this
            // activity after it is destroyed.
            if (listeners.contains(serverListener)) {
                listeners.remove(serverListener)
            }
        }
    }

    companion object {
        /**
         * 重新加载服务器列表
         */
        fun reloadServers(activity: ServerActivity) = with(activity) {
            showServerDialog()
        }

        /**
         * 服务器数据加载完成的处理方法
         */
        fun ServerActivity.onServerDataLoaded(serverData: ServerDataBean?) {
            // Both branches stop the spinner; null arrives from onFailure or from a success
            // callback that carried no data.
            if (serverData == null) {
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).run {
                    isRefreshing = false
                }
                showToast("Failed")
            } else {
                // 更新服务器列表UI
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).run {
                    isRefreshing = false
                }
                regions.clear()
                // regions is replaced wholesale by the normal-region list, so regions left over
                // from an earlier load disappear.
                regions.addAll(serverData.normalRegionData)
                val currentServer = AppPrefs.getInstance(this).currentServer
                // A saved server whose protocolType differs from the saved protocol is replaced by
                // the fastest region and that region's fastest server. With no saved server, the
                // else branch runs.
                if (currentServer!=null && AppPrefs.getInstance(this).protocol != currentServer.protocolType) {
                    // 协议不一致时选择延迟最低的地区和服务器
                    regions.minByOrNull {
                        // Latency strings are parsed as ints, and unreadable ones count as 1000.
                        // For example, "120", "n/a" and "80" rank as 120, 1000 and 80, so the "80"
                        // region wins. An empty list yields null, and nothing changes.
                        it.latency.toIntOrNull() ?: 1000
                    }?.run {
                        isSelected = true
                        AppPrefs.getInstance(this@onServerDataLoaded).currentRegion = this
                        this.servers.minByOrNull {
                            it.serverLatency.toIntOrNull() ?: 1000
                        }?.run {
                            AppPrefs.getInstance(this@onServerDataLoaded).currentServer = this
                        }
                    }
                }else {
                    // 标记当前服务器及其所在地区为选中
                    var isSelected = false
                    // Walks the servers in list order until the first ip match. Before the match,
                    // each visited server and its region are set false; the match and its region
                    // are set true. Later entries keep the flags they were loaded with.
                    regions.forEach {
                        it.servers.forEach { server ->
                            if (!isSelected) {
                                isSelected = server.ip == currentServer?.ip
                                server.isSelected = isSelected
                                it.isSelected = isSelected
                            }
                        }
                    }
                }
                adapter?.run {
                    // Inside run, the bare name regions resolves against the adapter first, so the
                    // labelled receiver is needed to copy from the activity's list.
                    regions.clear()
                    regions.addAll(this@onServerDataLoaded.regions)
                    notifyDataSetChanged()
                }
            }
        }
    }
}
