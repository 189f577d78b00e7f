/*
 * Logs through android.util.Log, sending a null message as an empty string, and renders a SHA-1
 * digest as 40 lowercase hex characters, two per byte.
 */
package app.store

import android.util.Log
import java.security.MessageDigest

/**
 * The app's log and digest helpers.
 */
object AppUtils {

    @JvmStatic
    fun logD(tag: String?, msg: String?) {
        Log.d(tag, msg ?: "")
    }

    @JvmStatic
    fun logE(msg: String?) {
        Log.e("AppUtils", msg ?: "")
    }

    /**
     * Hex SHA-1 digest of the given bytes (the signing certificate).
     */
    @JvmStatic
    fun sha1Hex(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-1").digest(bytes).joinToString("") { "%02x".format(it) }
}
