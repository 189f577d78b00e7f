/*
 * Holds the AlertDialog that the alert listeners dismiss when it is set.
 */
package app.applist

import androidx.lifecycle.ViewModel

class DialogViewModel : ViewModel() {
    var dialog: androidx.appcompat.app.AlertDialog? = null
}
