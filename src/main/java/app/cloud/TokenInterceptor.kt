/*
 * Adds a Token header to every request that has a body; requests without a body pass through
 * unchanged. The token concatenates a hex MD5 of a fixed package name with a Base64 HMAC-SHA1 of a
 * small JSON payload. The HMAC key is the uppercased result of AppUtils.sha1Hex over the app's
 * first signing certificate.
 */
package app.cloud

import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import app.store.AppUtils
import app.ui.util.application
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        if (request.body() == null) { // get方法
            return chain.proceed(request)
        }

        return chain.proceed(request.newBuilder()
                .addHeader("Token", getToken())
                .build())
    }

    companion object {

        /**
         * Example: byte -1 becomes 255 and "ff", byte 5 becomes "05", giving 32 lowercase hex
         * digits; an empty name or missing MD5 gives null.
         */
        fun getAppMd5(pkgName: String): String? {
            if (TextUtils.isEmpty(pkgName)) {
                return null
            }
            val md5: MessageDigest? = try {
                MessageDigest.getInstance("MD5")
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                null
            }
            return if (md5 != null) {
                md5.update(pkgName.toByteArray())
                val digest: ByteArray = md5.digest()
                val buf = StringBuffer()
                for (b in digest) {
                    var i: Int
                    if (b >= 0) {
                        i = b.toInt()
                    } else {
                        i = b + 256
                    }
                    if (i < 16) buf.append(0)
                    buf.append(Integer.toHexString(i))
                }
                buf.toString()
            } else null
        }

        /**
         * Returns an empty string when the package is not found, which makes getToken return an
         * empty token.
         */
        fun getAppSignature(): String? {
            return try {
                AppUtils.sha1Hex(application.packageManager.getPackageInfo(
                        application.packageName,
                        PackageManager.GET_SIGNATURES
                ).signatures!![0].toByteArray())
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                ""
            }
        }

        /**
         * With an empty secret the token is empty; a null appId is written into the payload and
         * the token as the text "null".
         */
        fun getToken(): String {

            var token: String = ""

            val appId = getAppMd5("com.valtavo.unblock.proxy")
            val secret = getAppSignature()?.uppercase(Locale.ENGLISH)
            val payload = "{\"VERSION\":\"105000097\",\"APP\":\"$appId\"}"
            if (!TextUtils.isEmpty(secret)) {
                // HMAC-SHA1 of the payload keyed with the signing certificate, Base64 encoded
                val signature: String = try {
                    val spec = SecretKeySpec(secret!!.toByteArray(), "HmacSHA1")
                    val mac = Mac.getInstance("HmacSHA1")
                    mac.init(spec)
                    val encoded = Base64.encode(mac.doFinal(payload.toByteArray()), Base64.DEFAULT)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) String(encoded, StandardCharsets.UTF_8).trim()
                    else String(encoded, Charset.forName("UTF-8")).trim()
                } catch (e: Exception) {
                    // Any crypto failure becomes unchecked, so intercept throws and the HTTP call
                    // fails.
                    throw RuntimeException(e)
                }
                token = appId + signature
            }

            return token
        }

    }
}
