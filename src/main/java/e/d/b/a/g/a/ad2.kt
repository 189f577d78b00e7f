package e.d.b.a.g.a

import android.util.Log
import java.security.MessageDigest

/**
 * The app's log and digest helpers, kept under the name its callers import.
 */
object ad2 {

    @JvmStatic
    fun E(tag: String?, msg: String?) {
        Log.d(tag, msg ?: "")
    }

    @JvmStatic
    fun F(msg: String?) {
        Log.e("ad2", msg ?: "")
    }

    /**
     * Hex SHA-1 digest of the given bytes (the signing certificate).
     */
    @JvmStatic
    fun l(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-1").digest(bytes).joinToString("") { "%02x".format(it) }
}
