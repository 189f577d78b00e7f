/*
 * Click handler that reports finish to an optional navigation listener.
 */
package app.ads

import android.view.View

internal class ButtonClickListener(private val listener: AdNavigationListener?) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        listener?.onFinish()
    }
}
