package interceptor

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * The TLS settings of the shared HTTP client. Each is null: the platform's hostname verification
 * and trust store apply, as HttpClientProvider keeps OkHttp's defaults for a null value.
 */
class SslConfig {
    fun hostnameVerifier(): HostnameVerifier? = null

    fun sslSocketFactory(): SSLSocketFactory? = null

    fun trustManager(): X509TrustManager? = null
}
