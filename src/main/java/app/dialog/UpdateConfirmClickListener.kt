/*
 * Closes the update dialog, then takes the user to the update: the store listing when isGpLink is
 * set, otherwise updateUrl opened through an ACTION_VIEW intent.
 */
package app.dialog

import android.content.Intent
import android.net.Uri
import android.view.View
import app.store.SystemUtils
import com.valtavo.unblock.proxy.bean.UpdateInfoBean

/**
 * 软件升级--前往升级事件
 */
class UpdateConfirmClickListener(private val dialog: UpdateDialog, private val updateInfo: UpdateInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dialog.dismiss()
        if (updateInfo.isGpLink) {
            // 去应用市场
            SystemUtils.openStoreListing(dialog.context, updateInfo.updateUrl)
        } else {
            val context = dialog.context
            val updateUrl = updateInfo.updateUrl
            // startActivity throws when no app can handle the URL, such as an empty or unknown
            // scheme; the error is only printed and the user sees nothing.
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
