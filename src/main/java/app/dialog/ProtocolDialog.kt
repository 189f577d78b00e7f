/*
 * Builds a protocol picker from a layout, wires its close button and three rows to separate click
 * listeners, and highlights the row that matches the saved preference. Each listener receives this
 * instance and uses its context, dialog and listener fields, so a row click saves its own choice
 * before the callback runs. The dialog is only created here; the caller must show it and set
 * listener before a click for the choice to be reported.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.store.AppPrefs
import com.valtavo.unblock.proxy.R

/**
 * 选择协议对话框
 */
class ProtocolDialog(val context: Context) {

    val dialog: AlertDialog
    private var autoView: TextView? = null
    private var firstView: TextView? = null
    private var thirdView: TextView? = null
    /**
     * Optional callback; while it is null, a selection is still saved and the dialog still closes,
     * but nobody is told.
     */
    var listener: OnProtocolSelectedListener? = null

    init {
        dialog = AlertDialog.Builder(context).create()
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.layout_dialog_select_protocol, null)
        dialog.setView(view)
        // The transparent window background removes the default dialog frame behind the inflated
        // layout.
        dialog.window?.let {
            it.setWindowAnimations(R.style.FadeInOutAnimation)
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // Each lookup is null-safe, so a missing id leaves that control without a listener instead
        // of throwing.
        val closeImage = view?.findViewById<ImageView>(R.id.iv_close)
        val autoLayout = view?.findViewById<RelativeLayout>(R.id.layout_item_auto)
        val firstLayout = view?.findViewById<RelativeLayout>(R.id.layout_item_first)
        val thirdLayout = view?.findViewById<RelativeLayout>(R.id.layout_item_third)
        closeImage?.setOnClickListener(DismissClickListener(this))
        autoLayout?.setOnClickListener(AutoProtocolClickListener(this))
        firstLayout?.setOnClickListener(FirstProtocolClickListener(this))
        thirdLayout?.setOnClickListener(ThirdProtocolClickListener(this))

        autoView = view?.findViewById<TextView>(R.id.tv_auto)
        firstView = view?.findViewById<TextView>(R.id.tv_first)
        thirdView = view?.findViewById<TextView>(R.id.tv_third)
        val isAuto = AppPrefs.getInstance(context).isProtocolAuto
        // At most one row is marked: auto wins when set, otherwise a saved protocol of 1 or 3
        // selects its row, and any other value leaves no row selected.
        if (isAuto) {
            autoView?.isSelected = isAuto
        } else {
            when (AppPrefs.getInstance(context).protocol) {
                1 -> firstView?.isSelected = true
                3 -> thirdView?.isSelected = true
            }
        }
    }

    interface OnProtocolSelectedListener {
        /**
         * 选择协议回调
         * @param protocol [0] 自动,否则为所选协议
         */
        fun onProtocolSelected(protocol: Int)
    }
}
