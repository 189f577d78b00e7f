/*
 * Sets the swipe-refresh layout's enabled flag from the list's scroll position. The check runs
 * each time the scroll state changes, and position updates in onScroll are ignored.
 */
package app.splash

import android.widget.AbsListView
import android.widget.ExpandableListView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.activity.ServerActivity

class ServerScrollListener(private val activity: ServerActivity) : AbsListView.OnScrollListener {
    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        var enableSwipeLayout = false
        // A missing list view, or one with no children, leaves refresh disabled.
        if (activity.findViewById<ExpandableListView>(R.id.list_view) != null) {
            if (activity.findViewById<ExpandableListView>(R.id.list_view).childCount > 0) {
                val firstItem = activity.findViewById<ExpandableListView>(R.id.list_view).firstVisiblePosition == 0
                // Position 0 alone is not enough: a first row scrolled partly out of view has a
                // top other than 0 and keeps refresh off.
                val firstItemAtTop = activity.findViewById<ExpandableListView>(R.id.list_view).getChildAt(0).top == 0
                
                // 仅当列表完全滚动到最顶部时才允许下拉刷新
                enableSwipeLayout = firstItem && firstItemAtTop
            }
        }
        activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isEnabled = enableSwipeLayout
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // Do nothing
    }
}
