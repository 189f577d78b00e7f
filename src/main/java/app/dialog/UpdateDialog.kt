/*
 * Builds the update prompt from a layout and fills it with the update info saved in AppPrefs.
 * Title, content and both button labels come from that info, and the confirm and cancel buttons
 * get listeners that hold this dialog and the same info object. The dialog is only created here;
 * showing it is left to the caller.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.store.AppPrefs
import com.valtavo.unblock.proxy.R

/**
 * 软件升级对话框
 */
class UpdateDialog(val context: Context) {

    val tag = "UpdateDialog"

    val dialog: AlertDialog

    init {
        dialog = AlertDialog.Builder(context).create()
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.layout_dialog_update, null)
        dialog.setView(dialogView)
        dialog.window?.let {
            it.setWindowAnimations(R.style.FadeInOutAnimation)
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }
        val titleView = dialogView?.findViewById<TextView>(R.id.tv_title)
        val contentView = dialogView?.findViewById<TextView>(R.id.tv_content)
        val confirmView = dialogView?.findViewById<TextView>(R.id.tv_confirm)
        val cancelView = dialogView?.findViewById<TextView>(R.id.tv_cancel)
        val updateInfo = AppPrefs.getInstance(context).updateInfo
        // Without saved update info, the texts stay as in the layout and neither button gets a
        // listener, so clicking them does nothing.
        updateInfo?.let {
            titleView?.text = updateInfo.updateTitle
            contentView?.text = updateInfo.updateContent
            confirmView?.text = updateInfo.okText
            cancelView?.text = updateInfo.cancelText
            confirmView?.setOnClickListener(UpdateConfirmClickListener(this, it))
            cancelView?.setOnClickListener(UpdateCancelClickListener(this, it))
        }
    }
}
