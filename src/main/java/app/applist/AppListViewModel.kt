/*
 * Holds the app list that AppListLoader posts, for observers to render.
 */
package app.applist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valtavo.unblock.proxy.bean.AppInfoBean

class AppListViewModel : ViewModel() {
    val apps = MutableLiveData<ArrayList<AppInfoBean>>()
}
