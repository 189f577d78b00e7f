package app.cloud

import com.valtavo.unblock.proxy.bean.CloudDataBean
import com.valtavo.unblock.proxy.bean.LocationInfoBean
import com.valtavo.unblock.proxy.bean.ServerDataResponseBean
import com.valtavo.unblock.proxy.bean.UpdateInfoBean
import f.a.d_2
import l.u.a
import l.u.e_2
import l.u.m
import l.u.q
import okhttp3.RequestBody
import okhttp3.ResponseBody

interface ApiService {

    @m("/get_location")
    fun getLocation(): d_2<LocationInfoBean>

    @e_2
    @m("/get_servers")
    fun getServers(@l.u.d_2 fields: Map<String, String>): d_2<ServerDataResponseBean>

    @m("/getconf/update/{country}")
    fun getUpdateInfo(@q("country") country: String): d_2<UpdateInfoBean>

    @m("/getconf/config/{country}")
    fun getCloudConfig(@a body: String, @q("country") country: String): d_2<CloudDataBean>

    @m("/r01/{path}")
    fun sendR01(@q("path") path: String, @a requestBody: RequestBody): l.b<ResponseBody>

}
