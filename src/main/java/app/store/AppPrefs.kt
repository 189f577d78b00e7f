/*
 * Persists app settings in a private SharedPreferences file, as plain values or as Gson JSON for
 * the bean types. The JSON entries share one pattern: setters store only non-null values and print
 * serialization failures, and getters return null for a missing, empty or unparseable entry.
 * protocol builds its result from isProtocolAuto, serverCountry and stored ints, so it depends on
 * what the other properties wrote. Writes use apply(), which updates the in-memory values at once
 * and saves to disk in the background.
 */
package app.store

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavo.unblock.proxy.bean.RegionBean
import com.valtavo.unblock.proxy.bean.ServerBean
import com.valtavo.unblock.proxy.bean.ServerDataBean
import com.valtavo.unblock.proxy.bean.UpdateInfoBean

class AppPrefs(context: Context) {

    val prefs: SharedPreferences = context.getSharedPreferences(
        "${context.packageName}_preferences",
        Context.MODE_PRIVATE
    )

    companion object {
        // Returns a fresh instance on every call
        fun getInstance(context: Context): AppPrefs {
            // Separate instances still share state, because Context.getSharedPreferences returns
            // the same object for one file name within a process.
            return synchronized(this) {
                AppPrefs(context)
            }
        }
    }

    var installedTime: Long
        set(value) = prefs.edit().putLong("app_installed_time", value).apply()
        get() = prefs.getLong("app_installed_time", 0L)

    var currentRegion: RegionBean?
        set(region) {
            // A null region is skipped, so the previously stored region remains and this setter
            // cannot clear the entry.
            region?.let {
                try {
                    prefs.edit().putString("current_region", Gson().toJson(it)).apply()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        get() {
            val regionJson = prefs.getString("current_region", "")
            // An absent key and an empty string both give null, and malformed JSON makes Gson
            // throw, which the catch also turns into null.
            return if (regionJson.isNullOrEmpty()) {
                null
            } else {
                try {
                    val type = object : TypeToken<RegionBean>() {}.type
                    Gson().fromJson<RegionBean>(regionJson, type)
                } catch (e: Exception) {
                    null
                }
            }
        }

    /**
     * The getter's !! relies on the "" default, so callers get an empty string until a country is
     * stored.
     */
    var serverCountry: String
        set(value) = prefs.edit().putString("server_country_info", value).apply()
        get() = prefs.getString("server_country_info", "")!!

    var currentServer: ServerBean?
        set(server) {
            server?.let {
                try {
                    prefs.edit().putString("current_server", Gson().toJson(it)).apply()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        get() {
            val serverJson = prefs.getString("current_server", "")
            return if (serverJson.isNullOrEmpty()) {
                null
            } else {
                try {
                    val type = object : TypeToken<ServerBean>() {}.type
                    Gson().fromJson<ServerBean>(serverJson, type)
                } catch (e: Exception) {
                    null
                }
            }
        }

    /**
     * Defaults to true, so protocol follows the auto rule until false is stored.
     */
    var isProtocolAuto: Boolean
        set(value) {
            prefs.edit().putBoolean("protocol_is_auto", value).apply()
        }
        get() {
            return prefs.getBoolean("protocol_is_auto", true)
        }

    fun getServerConfig(protocol: Int): ServerDataBean? {
        // Only 1 selects the IKEv2 entry; 0, 3 and every other value read the OpenVPN entry.
        val protocolString = if (protocol == 1) "config_server_ikev2" else "config_server_openvpn"
        val configJson = prefs.getString(protocolString, "")
        return if (configJson.isNullOrEmpty()) {
            null
        } else {
            try {
                val type = object : TypeToken<ServerDataBean>() {}.type
                Gson().fromJson<ServerDataBean>(configJson, type)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Uses the same key rule as getServerConfig, so getServerConfig(config.protocolType) reads
     * this config back, and each protocol keeps one stored config.
     */
    fun setServerConfig(config: ServerDataBean) {
        try {
            val protocolString =
                if (config.protocolType == 1) "config_server_ikev2" else "config_server_openvpn"
            prefs.edit().putString(protocolString, Gson().toJson(config)).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val protocol: Int
        get() {
            // In auto mode, serverCountry "IR" with no stored "auto_protocol" gives 1 and "de"
            // gives 3; a stored 0 counts as unset and gets that same default, so this branch never
            // yields 0. Manual mode returns "current_vpn_protocol", defaulting to 1.
            return if (isProtocolAuto) {
                val defaultProtocol = if ("ir".equals(serverCountry, true)) 1 else 3
                val protocolValue = prefs.getInt("auto_protocol", defaultProtocol)

                if (protocolValue == 0) {
                    if ("ir".equals(serverCountry, true)) 1 else 3
                } else {
                    protocolValue
                }
            } else {
                prefs.getInt("current_vpn_protocol", 1)
            }
        }

    val connectStartTime: Long
        get() = prefs.getLong("connect_start_time", 0L)

    val proxyApps: ArrayList<String>
        get() {
            val proxyApps = ArrayList<String>()
            // The entry is one comma-joined string: "a,b" gives [a, b], absent or empty gives an
            // empty list, and a trailing comma adds an empty item because split keeps empty parts.
            // Each read builds a new list.
            val nowTimes = prefs.getString("proxy_apps_pass", "")

            if (!TextUtils.isEmpty(nowTimes)) {
                val split = nowTimes?.split(",") ?: return proxyApps

                for (app in split) {
                    proxyApps.add(app)
                }
            }

            return proxyApps
        }

    val updateInfo: UpdateInfoBean?
        get() {
            val serverJson = prefs.getString("update_info_key", "")
            return if (serverJson.isNullOrEmpty()) {
                null
            } else {
                try {
                    val type = object : TypeToken<UpdateInfoBean>() {}.type
                    Gson().fromJson<UpdateInfoBean>(serverJson, type)
                } catch (e: Exception) {
                    null
                }
            }
        }
}
