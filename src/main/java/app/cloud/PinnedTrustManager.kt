/*
 * Trust manager whose server checks pass only for chains leading to the single certificate given
 * to it. The delegate is built once at construction from a fresh in-memory key store holding just
 * that certificate.
 */
package app.cloud

import java.security.KeyStore
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

internal class PinnedTrustManager(val certificate: Certificate) : X509TrustManager {

    private val delegate: X509TrustManager = createDelegate(certificate)

    override fun checkServerTrusted(x509Certificates: Array<X509Certificate>, authType: String) {
        delegate.checkServerTrusted(x509Certificates, authType)
    }

    /**
     * Uses the platform's default trust algorithm over that one entry; first() throws if the
     * factory yields no X509 trust manager.
     */
    private fun createDelegate(anchor: Certificate): X509TrustManager {
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        keyStore.load(null, null)
        keyStore.setCertificateEntry("ca", anchor)
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(keyStore)
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    override fun checkClientTrusted(x509Certificates: Array<X509Certificate>, authType: String) {}

    override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()

}
