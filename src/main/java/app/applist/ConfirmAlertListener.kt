/*
 * Dismisses the dialog held in DialogViewModel, if any, then reports true.
 */
package app.applist

import android.view.View

class ConfirmAlertListener(val holder: DialogViewModel, val callback: (Boolean) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.dialog?.dismiss()

        callback(true)
    }
}
