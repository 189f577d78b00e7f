/*
 * Sends an analytics event with its params as a JSON body, and only when an active network is
 * available. The send is asynchronous through Retrofit. If it fails with an UnknownHostException,
 * it is repeated once against a fallback address, guarded by the shared retried flag.
 */
package app.report

import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import app.cloud.ApiClient
import app.store.AppUtils
import app.ui.util.PlaceHolders
import com.google.gson.Gson
import kotlin.random.Random
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object EventReporter {
    fun report(eventName: String, params: Map<String, String>, url: String = "") {
        val connectivityManager = PlaceHolders.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo

        if (networkInfo != null && networkInfo.isAvailable) {

        } else {
            return
        }

        val netInfo = (PlaceHolders.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

        // Besides being available, the network must also report itself as connected before
        // anything is sent.
        if (netInfo == null || !netInfo.isAvailable || !netInfo.isConnected) {
            return
        }

        val json = Gson().toJson(params)
        val requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json)
        // An empty url selects the default base address; a retry passes the fallback address here.
        val service = ApiClient.createService(if (TextUtils.isEmpty(url)) "https://config.example/" else url)

        if (service != null) {
            // The key is the current milliseconds with a number from 0 to 99 appended, so
            // 1700000000000 and 42 give "170000000000042".
            val hash = "${System.currentTimeMillis()}${random.nextInt(0, 100)}"

            service.sendR01(hash, requestBody).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // Any response, including an HTTP error, sets retried, which also rules out
                    // any later fallback retry.
                    retried = true

                    AppUtils.logD("EventReport", "EventName: $eventName report succeed: ${response.body()?.string()}")
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    t.message

                    // On DNS failure, retry once against the fallback address
                    if (t.toString().contains("UnknownHostException") && !retried) {
                        retried = true

                        report(eventName, params, "https://203.0.113.10")
                    }
                }
            })
        }
    }

    /**
     * A fixed seed yields the same sequence of suffixes each time the process starts.
     */
    val random = Random(100)
    var retried = false
}
