/*
 * Closes the update dialog; for a forced update it also exits the app, so declining leaves no way
 * to keep using it.
 */
package app.dialog

import android.view.View
import app.store.ActivityCollector
import com.valtavo.unblock.proxy.bean.UpdateInfoBean

/**
 * 软件升级--取消事件
 */
class UpdateCancelClickListener(private val dialog: UpdateDialog, private val updateInfo: UpdateInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dialog.dismiss()
        if (updateInfo.forceUpdate) {
            // 强制更新--点击取消按钮则退出应用程序
            ActivityCollector.exitApp()
        }
    }
}
