/*
 * Single shared click handler that ignores which view was clicked and calls
 * ActivityCollector.exitApp.
 */
package com.valtavo.unblock.proxy.activity

import android.view.View
import app.store.ActivityCollector

object DisagreeClickListener : View.OnClickListener {

    /**
     * 处理不同意按钮点击事件
     * @param view 点击的视图
     */
    override fun onClick(view: View?) {
        ActivityCollector.exitApp()
    }
}
