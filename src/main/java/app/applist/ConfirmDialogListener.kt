/*
 * Dismisses the dialog, passes true to the callback, then posts action code 102 to
 * MainViewModel.actionLiveData, so observers see it after the callback returns.
 */
package app.applist

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.valtavo.unblock.proxy.model.MainViewModel

class ConfirmDialogListener(val model: MainViewModel, val dialog: AlertDialog, val callback: (Boolean) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()

        callback(true)

        model.actionLiveData.postValue(102)
    }
}
