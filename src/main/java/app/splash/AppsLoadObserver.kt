/*
 * Receives the loaded app list and hides the progress bar. A non-empty list is copied into
 * appInfos, each unselected item's package is added to selectedPackages, and the check-all box and
 * adapter are refreshed. A null or empty list shows an error toast.
 */
package app.splash

import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.activity.ProxyAppsActivity
import com.valtavo.unblock.proxy.bean.AppInfoBean
import androidx.lifecycle.Observer

class AppsLoadObserver<T>(private val activity: ProxyAppsActivity) : Observer<T> {
    override fun onChanged(t: T) {
        // The cast checks only the ArrayList type, so any other value throws ClassCastException,
        // while null is accepted.
        val list = t as ArrayList<AppInfoBean>?
        activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        if (list != null && list.size > 0) {
            activity.appInfos.clear()
            activity.appInfos.addAll(list)
            for (bean in list) {
                if (!bean.isSelected) {
                    activity.selectedPackages.add(bean.packageName)
                }
            }
            activity.findViewById<CheckBox>(R.id.check_all_app).isChecked =
                activity.selectedPackages.size <= 0
            activity.adapter?.setData(activity.appInfos)
        } else {
            activity.showToast(activity.getString(R.string.load_apps_error))
        }
    }
}
