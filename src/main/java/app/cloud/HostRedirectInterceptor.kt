/*
 * Rewrites the host of requests aimed at either of two fixed addresses to a matching host name,
 * keeping scheme, path and query. ApiClient pins a certificate for those same addresses, so the
 * two must change together.
 */
package app.cloud

import app.store.AppUtils
import okhttp3.Interceptor
import okhttp3.Response

object HostRedirectInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val host = request.url().host()

        AppUtils.logD("InterceptorUtil", "ipConnect: host: $host")

        when (host) {
            "203.0.113.10" -> {
                val url = request.url().newBuilder()
                    .host("backend.example")
                    .build()
                return chain.proceed(
                    request.newBuilder()
                        .url(url).build()
                )
            }
            "203.0.113.20" -> {
                val url = request.url().newBuilder()
                    .host("settings.example")
                    .build()
                return chain.proceed(
                    request.newBuilder()
                        .url(url).build()
                )
            }
        }
        // Requests to any other host continue untouched.
        return chain.proceed(request)
    }
}
