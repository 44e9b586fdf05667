package cookie

import okhttp3.Cookie

/**
 * OkHttp's builder throws IllegalArgumentException if the domain is not a valid host.
 */
internal fun CookieRetrofitEntity.toCookie(): Cookie {
    return Cookie.Builder()
        .name(name)
        .value(value)
        .domain(domain)
        .path(path)
        .let {
            // A positive max age (in seconds) makes the cookie persistent, expiring that long from now.
            if (maxAge > 0) {
                it.expiresAt(System.currentTimeMillis() + maxAge * 1000L)
            } else {
                it
            }
        }
        .let {
            // secure() and httpOnly() take no flag, so they are applied only when true.
            if (secure) {
                it.secure()
            } else {
                it
            }
        }
        .let {
            if (httpOnly) {
                it.httpOnly()
            } else {
                it
            }
        }
        .build()
}
