/*
 * Dismisses the given AlertDialog, then passes false to the callback.
 */
package app.applist

import android.view.View
import androidx.appcompat.app.AlertDialog

class CancelDialogListener(val dialog: AlertDialog, val callback: (Boolean) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()

        callback(false)
    }
}
