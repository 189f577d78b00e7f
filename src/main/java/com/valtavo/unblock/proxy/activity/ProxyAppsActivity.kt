/*
 * Screen for choosing apps. The list is built off the main thread by AppListLoader on WorkerPool
 * and reaches the screen through the view model's apps LiveData and AppsLoadObserver.
 * AppSelectionListener and the select-all box both work on the shared appInfos and
 * selectedPackages lists. Leaving by the toolbar arrow or by Back stores selectedPackages as one
 * comma-joined string under proxy_apps_pass.
 */
package com.valtavo.unblock.proxy.activity

import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.applist.AppListLoader
import app.applist.AppListViewModel
import app.databinding.layout.ListBaseBinding
import app.list.AppListAdapter
import app.splash.AppSelectionListener
import app.splash.AppsLoadObserver
import app.store.AppPrefs
import app.store.WorkerPool
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.base.BaseActivity
import com.valtavo.unblock.proxy.bean.AppInfoBean

class ProxyAppsActivity : BaseActivity<AppListViewModel, ListBaseBinding>() {

    var adapter: AppListAdapter? = null
    /**
     * Holds package names that saveSelectedAppPackages joins in list order; duplicates are kept as
     * they are.
     */
    val selectedPackages: ArrayList<String> = ArrayList()
    val appInfos: ArrayList<AppInfoBean> = ArrayList()

    /**
     * 获取布局ID
     * @return 布局资源ID
     */
    override fun getLayoutId(): Int = R.layout.activity_proxy_apps

    companion object {
        /**
         * 保存应用包名列表到SharedPreferences
         */
        fun ProxyAppsActivity.saveSelectedAppPackages() {
            val prefs = AppPrefs.getInstance(this)
            var proxyApps = ""
            if (selectedPackages.size > 0) {
                val builder = StringBuilder()
                for ((i, app) in selectedPackages.withIndex()) {
                    if (i == 0) {
                        builder.append(app)
                    } else {
                        builder.append(",$app")
                    }
                }
                proxyApps = builder.toString()
            }
            prefs.prefs.edit().putString("proxy_apps_pass", proxyApps).apply()
        }
    }

    /**
     * 获取ViewModel类
     * @return ViewModel类
     */
    override fun getViewModelClass(): Class<AppListViewModel> {
        return AppListViewModel::class.java
    }

    /**
     * 初始化视图
     * 设置工具栏和应用列表
     */
    override fun initView() {
        setSupportActionBar(findViewById(R.id.toolbar))
        // Saving before finish() makes the toolbar arrow persist the selection just as Back does.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            saveSelectedAppPackages()
            finish()
        }

        // 初始化应用列表适配器
        adapter = AppListAdapter(this)

        // 设置RecyclerView
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@ProxyAppsActivity, LinearLayoutManager.VERTICAL, false)
            // Inside apply, the bare name adapter means the RecyclerView's own property, so the
            // label is needed to reach the activity's field.
            adapter = this@ProxyAppsActivity.adapter ?: AppListAdapter(this@ProxyAppsActivity)
        }

        // 设置应用选择监听器
        adapter?.listener = AppSelectionListener(this)
        // 加载应用列表
        viewModel?.apps?.observe(this, AppsLoadObserver(this))
        // The observer is registered before the loader is queued, and loading starts only when a
        // view model exists.
        viewModel?.let {
            WorkerPool.executor.execute(
                AppListLoader(it, this)
            )
        }
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

        //点击事件
        findViewById<CheckBox>(R.id.check_all_app).setOnClickListener {
            // Every app takes the box's checked state, and then the packages of unselected apps
            // are collected. A checked box therefore leaves selectedPackages empty, while an
            // unchecked box puts every package in it.
            selectedPackages.clear()
            appInfos.forEach { info ->
                info.isSelected = findViewById<CheckBox>(R.id.check_all_app).isChecked
                if (!info.isSelected) {
                    selectedPackages.add(info.packageName)
                }
            }
            adapter?.setData(appInfos)
        }
    }

    /**
     * 处理返回键点击事件
     * 保存应用包名列表
     */
    override fun onBackPressed() {
        super.onBackPressed()
        saveSelectedAppPackages()
    }


}
