/*
 * Builds the Retrofit ApiService for a base URL on an OkHttp client with logging, token and
 * host-rewrite interceptors. For two fixed addresses it also installs a bundled certificate as the
 * only trust anchor. createService stores each new Retrofit in apiEndpoint, so the field always
 * holds the one built most recently. installCertificate mutates the shared builder and must run
 * before build().
 */
package app.cloud

import android.text.TextUtils
import app.ui.util.application
import java.io.BufferedInputStream
import java.io.InputStream
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import com.google.gson.Gson
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object ApiClient {

    var apiEndpoint: Retrofit? = null

    /**
     * host 0 picks one bundled certificate asset and any other value picks the second; the
     * apiClient argument is not read.
     */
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
            // Any failure leaves the builder with its default TLS setup, so the client is still
            // built.
            e.printStackTrace()
        }
    }

    fun createService(url: String): ApiService? {

        // An empty url falls back to the default base URL, and it then matches neither pinned case
        // below.
        val baseUrl = if (TextUtils.isEmpty(url)) "https://backend.example/" else url

        val httpBuilder = OkHttpClient.Builder()
        val logger: HttpLoggingInterceptor = HttpLoggingInterceptor(LogSink).setLevel(HttpLoggingInterceptor.Level.BODY)
        // Order matters: the logger runs first, so logged requests show the original host and lack
        // the Token header added by the later interceptors.
        httpBuilder.addInterceptor(logger)
                .addInterceptor(TokenInterceptor())
                .addInterceptor(HostRedirectInterceptor)
        // Only these exact strings get a pinned certificate; any other URL, including the default,
        // uses the platform's trust store.
        when (url) {
            "https://203.0.113.10/" -> {
                installCertificate(this@ApiClient, 0, httpBuilder)
            }
            "https://203.0.113.20" -> {
                installCertificate(this@ApiClient, 1, httpBuilder)
            }
        }
        val client: OkHttpClient = httpBuilder.build()

        // the base URL has to parse and end with a slash
        val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        apiEndpoint = retrofit

        // proxy-backed implementation of the service interface
        return retrofit.create(ApiService::class.java)
    }

}
