/*
 * Sends every line from the OkHttp logging interceptor to the app debug log under one tag.
 */
package app.cloud

import app.store.AppUtils
import okhttp3.logging.HttpLoggingInterceptor

internal object LogSink : HttpLoggingInterceptor.Logger {

    override fun log(message: String) {
        AppUtils.logD("InterceptorUtil", "Http Log ---> $message")
    }

}
