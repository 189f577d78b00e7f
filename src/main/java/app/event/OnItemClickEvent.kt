package app.event

import com.valtavo.unblock.proxy.bean.RegionBean
import com.valtavo.unblock.proxy.bean.ServerBean

/**
 * 区域列表项点击事件
 */
data class OnItemClickEvent(val region: RegionBean, val server: ServerBean)
