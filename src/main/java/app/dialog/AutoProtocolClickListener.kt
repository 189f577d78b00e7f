/*
 * Marks the protocol choice as automatic, closes the owning dialog and reports 0 to its listener.
 */
package app.dialog

import android.view.View
import app.store.AppPrefs

/**
 * 选择自动协议
 */
class AutoProtocolClickListener(private val dialog: ProtocolDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        AppPrefs.getInstance(dialog.context).isProtocolAuto = true
        dialog.dialog.dismiss()
        dialog.listener?.onProtocolSelected(0)
    }
}
