/*
 * Stores fetched update info: a non-null value is cast to UpdateInfoBean, logged, serialized with
 * Gson and written under "update_info_key" through an asynchronous apply. A null value is ignored,
 * and a serialization failure is printed and dropped, leaving the earlier stored JSON in place.
 */
package app.cloud.repository

import android.content.Context
import app.store.AppPrefs
import app.store.AppUtils
import com.google.gson.Gson
import com.valtavo.unblock.proxy.bean.UpdateInfoBean

class UpdateInfoSaver<T>(val context: Context) : io.reactivex.functions.Consumer<T> {
    override fun accept(o: T) {
        val result = o as UpdateInfoBean?
        if (result != null) {
            AppUtils.logD("UpdateRepository", "get update info success: $result")
            val prefs = AppPrefs.getInstance(context)

            try {
                val json = Gson().toJson(result)
                prefs.prefs.edit().putString("update_info_key", json).apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
