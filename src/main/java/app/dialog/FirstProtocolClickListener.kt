/*
 * Turns off automatic mode, saves 1 under current_vpn_protocol, closes the dialog and reports 1 to
 * the listener if one is set.
 */
package app.dialog

import android.view.View
import app.store.AppPrefs

/**
 * 选择第一种协议
 */
class FirstProtocolClickListener(private val dialog: ProtocolDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val appPrefs = AppPrefs.getInstance(dialog.context)
        appPrefs.isProtocolAuto = false
        appPrefs.prefs.edit().putInt("current_vpn_protocol", 1).apply()
        dialog.dialog.dismiss()
        dialog.listener?.onProtocolSelected(1)
    }
}
