/*
 * Expandable list adapter that shows regions as groups and their servers as children, both read
 * from the public regions list. Each row's select icon calls the listener with the group and child
 * positions, and uses -1 as the child position when a whole region is selected. Child rows color
 * their latency text by range. Group rows show the server count and an arrow that follows the
 * expansion state. Ids are positions and are not stable.
 */
package app.list

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import app.store.SystemUtils
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.bean.RegionBean
import com.valtavo.unblock.proxy.bean.ServerBean

class ServerListAdapter(val context: Context) : BaseExpandableListAdapter() {

    /**
     * Callers fill and edit this list directly, because the adapter keeps no copy. After an edit,
     * callers must notify the adapter of the change.
     */
    val regions = ArrayList<RegionBean>()

    interface ServerClickListener {
        fun onServerClick(groupPos: Int, childPos: Int)
    }

    var listener: ServerClickListener? = null

    override fun getGroup(groupPosition: Int): Any {
        return regions[groupPosition]
    }

    override fun getGroupCount(): Int {
        return regions.count()
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return regions[groupPosition].servers[childPosition]
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // Inflates a new row on every call and ignores convertView, so no state from a recycled
        // view carries over.
        val ll = LayoutInflater.from(context).inflate(R.layout.server_item_list, parent, false)
        val icon = ll.findViewById<ImageView>(R.id.iv_flag)
        val name = ll.findViewById<TextView>(R.id.tv_name)
        val selectState = ll.findViewById<ImageView>(R.id.tv_select)
        val ping = ll.findViewById<TextView>(R.id.tv_ping)
        selectState.setOnClickListener {
            listener?.onServerClick(groupPosition, childPosition)
        }
        val item = (getChild(groupPosition, childPosition) as ServerBean)
        // The name is the region name plus a 1-based index, so the third server of a region shows
        // index 3.
        name.text = String.format(
            context.getString(R.string.item_server_name),
            regions[groupPosition].region_name,
            (childPosition + 1)
        )
        // An empty latency is treated as 1000 ms, which falls in the red range.
        val ms = item.serverLatency.let { if (it.isEmpty()) "1000" else it }
        // serverLatency must be empty or an integer string, otherwise toInt throws
        // NumberFormatException.
        val msInt = ms.toInt()
        // The ranges are 0..199 green, 200..999 yellow and 1000..10000 red. Values outside them,
        // such as negatives or anything above 10000, keep the ping text and color from the
        // inflated layout.
        when (msInt) {
            in 0..199 -> {
                ping.setTextColor(Color.parseColor("#1ECB7C"))
                ping.text = String.format(context.getString(R.string.server_delay_time), ms)
            }

            in 200..999 -> {
                ping.setTextColor(Color.parseColor("#FFE033"))
                ping.text = String.format(context.getString(R.string.server_delay_time), ms)
            }

            in 1000..10000 -> {
                // 0xFFFF0000 is a Long literal in Kotlin, and toInt keeps its ARGB bits as opaque
                // red.
                ping.setTextColor(0xFFFF0000.toInt())
                ping.text = String.format(context.getString(R.string.server_delay_time), ms)
            }
        }
        selectState.isSelected = item.isSelected
        icon.setImageDrawable(SystemUtils.getRegionFlag(context, regions[groupPosition].country))
        return ll
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val ll = LayoutInflater.from(context).inflate(R.layout.region_item_list, parent, false)
        val icon = ll.findViewById<ImageView>(R.id.iv_flag)
        val name = ll.findViewById<TextView>(R.id.tv_name)
        val arrow = ll.findViewById<ImageView>(R.id.iv_arrow)
        val selectState = ll.findViewById<ImageView>(R.id.tv_select)
        selectState.setOnClickListener {
            listener?.onServerClick(groupPosition, -1)
        }
        val region = (getGroup(groupPosition) as RegionBean)
        // The group label takes the region name and its server count, so a region with 4 servers
        // passes 4.
        name.text = String.format(
            context.getString(R.string.item_region_name),
            region.region_name,
            getChildrenCount(groupPosition)
        )
        selectState.isSelected = region.isSelected
        icon.setImageDrawable(SystemUtils.getRegionFlag(context, region.country))
        // The arrow shows up when the group is expanded and down when it is collapsed, as the list
        // view reports.
        if (isExpanded) {
            arrow.setImageResource(R.drawable.ic_arrow_up)
        } else {
            arrow.setImageResource(R.drawable.ic_arrow_drop)
        }
        return ll
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return regions[groupPosition].servers.count()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Returning true lets child rows receive child-click events from the list.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
