/*
 * RecyclerView adapter that shows apps with an icon, a name and a checkbox, taken from a private
 * list. setData replaces the list contents and triggers a full rebind. Each bind attaches a new
 * click listener that routes to the adapter's settable listener, so the listener can be assigned
 * before or after the data.
 */
package app.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.bean.AppInfoBean

class AppListAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned list that setData copies into, so later edits to the caller's list do not show until
     * setData is called again.
     */
    private val data = ArrayList<AppInfoBean>()

    interface OnItemClickListener {
        fun onItemClick(view: View, appInfoBean: AppInfoBean, pos: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon = itemView.findViewById<ImageView>(R.id.iv_app_icon)
        val appName = itemView.findViewById<TextView>(R.id.tv_app_name)
        val selectState = itemView.findViewById<CheckBox>(R.id.checkbox)
    }

    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.app_item_list, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only creates this ViewHolder type.
        val vh = holder as ViewHolder
        val item = data[position]
        vh.icon.setImageDrawable(item.icon)
        vh.appName.setText(item.appName)
        // The checkbox only mirrors item.isSelected; a row click is passed to the listener and
        // does not change the item here.
        vh.selectState.isChecked = item.isSelected
        // The position is captured at bind time. notifyDataSetChanged in setData rebinds the rows,
        // so the captured positions stay current.
        vh.itemView.setOnClickListener(AppItemClickListener(this, vh, item, position))
    }

    fun setData(data: ArrayList<AppInfoBean>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }
}
