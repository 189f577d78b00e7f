/*
 * Forwards a row click to the adapter's listener, which is read at click time, and passes the
 * bound row view, item and position.
 */
package app.list

import android.view.View
import com.valtavo.unblock.proxy.bean.AppInfoBean

internal class AppItemClickListener(
    private val adapter: AppListAdapter,
    private val holder: AppListAdapter.ViewHolder,
    private val bean: AppInfoBean,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.listener?.onItemClick(holder.itemView, bean, position)
    }
}
