/*
 * Closes the owning protocol dialog without changing any saved protocol setting.
 */
package app.dialog

import android.view.View

/**
 * 对话框关闭点击事件
 */
class DismissClickListener(private val dialog: ProtocolDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dialog.dismiss()
    }
}
