package app.cloud.repository

import android.content.Context
import app.store.AppPrefs
import com.google.gson.Gson
import com.valtavo.unblock.proxy.bean.UpdateInfoBean
import e.d.b.a.g.a.ad2

/**
 * Receives the fetched update info and stores it in preferences as JSON under "update_info_key".
 */
class UpdateInfoSaver<T>(val context: Context) : io.reactivex.functions.Consumer<T> {
    override fun accept(o: T) {
        val result = o as UpdateInfoBean?
        if (result != null) {
            ad2.E("UpdateRepository", "get update info success: $result")
            val prefs = AppPrefs.getInstance(context)

            // A serialization failure is caught, so the previously stored value stays as it was.
            try {
                val json = Gson().toJson(result)
                prefs.prefs.edit().putString("update_info_key", json).apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
