/*
 * Handles a click in the proxy app list by flipping that item's isSelected flag and keeping the
 * activity's selectedPackages, the check-all box and the adapter in step.
 */
package app.splash

import android.view.View
import android.widget.CheckBox
import app.list.AppListAdapter
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.activity.ProxyAppsActivity
import com.valtavo.unblock.proxy.bean.AppInfoBean

class AppSelectionListener(private val activity: ProxyAppsActivity) : AppListAdapter.OnItemClickListener {
    override fun onItemClick(itemView: View, itemBean: AppInfoBean, position: Int) {
        // The set is updated from the flag as it was before the flip below: a clicked item that
        // was selected joins the set, and one that was not leaves it.
        val isChecked = itemBean.isSelected
        if (isChecked) {
            if (!activity.selectedPackages.contains(itemBean.packageName)) {
                activity.selectedPackages.add(itemBean.packageName)
            }
        } else {
            if (activity.selectedPackages.contains(itemBean.packageName)) {
                activity.selectedPackages.remove(itemBean.packageName)
            }
        }
        // Check-all is checked only when the set is empty.
        activity.findViewById<CheckBox>(R.id.check_all_app).isChecked =
            activity.selectedPackages.size <= 0
        activity.appInfos[position].isSelected = !isChecked
        activity.adapter?.setData(activity.appInfos)
    }
}
