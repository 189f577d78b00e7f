package app.cloud

import e.d.b.a.g.a.ad2
import okhttp3.logging.HttpLoggingInterceptor

internal object LogSink : HttpLoggingInterceptor.Logger {

    override fun log(message: String) {
        ad2.E("InterceptorUtil", "Http Log ---> $message")
    }

}
