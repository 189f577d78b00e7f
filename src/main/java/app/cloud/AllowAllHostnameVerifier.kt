/*
 * Host name check that accepts every host and session by always returning true.
 */
package app.cloud

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

object AllowAllHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean = true
}
