/*
 * Declares the backend endpoints as Retrofit methods, turned into a working client by
 * ApiClient.createService. The Observable methods start their request when subscribed, while
 * sendR01 returns a Call the caller must execute or enqueue. Paths beginning with a slash replace
 * any path segment in the base URL.
 */
package app.cloud

import com.valtavo.unblock.proxy.bean.CloudDataBean
import com.valtavo.unblock.proxy.bean.LocationInfoBean
import com.valtavo.unblock.proxy.bean.ServerDataResponseBean
import com.valtavo.unblock.proxy.bean.UpdateInfoBean
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path
import okhttp3.RequestBody
import okhttp3.ResponseBody

interface ApiService {

    @POST("/get_location")
    fun getLocation(): Observable<LocationInfoBean>

    @FormUrlEncoded
    @POST("/get_servers")
    fun getServers(@FieldMap fields: Map<String, String>): Observable<ServerDataResponseBean>

    @POST("/getconf/update/{country}")
    fun getUpdateInfo(@Path("country") country: String): Observable<UpdateInfoBean>

    /**
     * The String body goes through the Gson converter, so it is sent as a quoted JSON string, not
     * raw text.
     */
    @POST("/getconf/config/{country}")
    fun getCloudConfig(@Body body: String, @Path("country") country: String): Observable<CloudDataBean>

    @POST("/r01/{path}")
    fun sendR01(@Path("path") path: String, @Body requestBody: RequestBody): Call<ResponseBody>

}
