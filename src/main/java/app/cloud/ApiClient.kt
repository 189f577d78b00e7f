package app.cloud

import android.text.TextUtils
import app.ui.util.application
import java.io.BufferedInputStream
import java.io.InputStream
import java.lang.reflect.Proxy
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import l.l_2
import l.o
import l.p
import l.r
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object ApiClient {

    var apiEndpoint: p? = null

    fun installCertificate(apiClient: ApiClient, host: Int, builder: okhttp3.OkHttpClient.Builder) {
        try {
            val certificateFactory: CertificateFactory = CertificateFactory.getInstance("X.509")
            val inputStream: InputStream = BufferedInputStream(
                    application.assets.open(
                            if (host == 0) "unblock.crt" else "rconf.crt"
                    )
            )
            val ca: Certificate = inputStream.use {
                certificateFactory.generateCertificate(it)
            }
            val sslContext: SSLContext = SSLContext.getInstance("TLS")
            val pinnedTrustManager = PinnedTrustManager(ca)
            sslContext.init(null, arrayOf<TrustManager>(pinnedTrustManager), null)
            builder.sslSocketFactory(sslContext.socketFactory, pinnedTrustManager)
                    .hostnameVerifier(AllowAllHostnameVerifier)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun createService(url: String): ApiService? {

        val baseUrl = if (TextUtils.isEmpty(url)) "https://backend.example/" else url

        val httpBuilder = OkHttpClient.Builder()
        val logger: HttpLoggingInterceptor = HttpLoggingInterceptor(LogSink).setLevel(HttpLoggingInterceptor.Level.BODY)
        httpBuilder.addInterceptor(logger)
                .addInterceptor(TokenInterceptor())
                .addInterceptor(HostRedirectInterceptor)
        when (url) {
            "https://203.0.113.10/" -> {
                installCertificate(this@ApiClient, 0, httpBuilder)
            }
            "https://203.0.113.20" -> {
                installCertificate(this@ApiClient, 1, httpBuilder)
            }
        }
        val client: OkHttpClient = httpBuilder.build()

        val platform = l_2.a
        val builtInConverters = l.a()
        // the base URL has to parse and end with a slash
        r.b(baseUrl, "baseUrl == null")
        val httpUrl: HttpUrl = HttpUrl.parse(baseUrl)
                ?: throw IllegalArgumentException("Illegal URL: $baseUrl")
        r.b(httpUrl, "baseUrl == null")
        val pathSegments = httpUrl.pathSegments()
        if ("" != pathSegments[pathSegments.size - 1]) {
            throw IllegalArgumentException("baseUrl must end in /: $httpUrl")
        }
        val gsonConverterFactory = l.t.a.a(e.d.d.e_2())
        r.b(gsonConverterFactory, "factory == null")
        val rxCallAdapterFactory = l.s.a.g_2(null, false)
        r.b(rxCallAdapterFactory, "factory == null")
        r.b(client, "client == null")
        r.b(client, "factory == null")
        val callbackExecutor = platform.b()
        val callAdapterFactories = arrayListOf(rxCallAdapterFactory, platform.a(callbackExecutor))
        val converterFactories = arrayListOf(builtInConverters, gsonConverterFactory)
        val builder = p(client, httpUrl, converterFactories, callAdapterFactories, callbackExecutor, false)
        apiEndpoint = builder

        // proxy-backed implementation of the service interface
        val service = ApiService::class.java
        if (!service.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        if (service.interfaces.isNotEmpty()) {
            throw IllegalArgumentException("API interfaces must not extend other interfaces.")
        }
        if (builder.f) {
            val methodPlatform = l_2.a
            for (method in service.declaredMethods) {
                if (!methodPlatform.d(method)) {
                    builder.b(method)
                }
            }
        }
        val createService: ApiService? = Proxy.newProxyInstance(
                service.classLoader,
                arrayOf<Class<*>>(service),
                o(builder, service)
        ) as ApiService?
        return createService
    }

}
