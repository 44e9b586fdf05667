// Stand-in for com.franmontiel:PersistentCookieJar (no registry serves it): the in-memory cookie set
// of a PersistentCookieJar. Written from the app's calls: SetCookieCache().
package com.franmontiel.persistentcookiejar.cache

import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.Cookie

/** The cookies a jar holds in memory, at most one per identity; a newer cookie replaces an older one. */
class SetCookieCache : Iterable<Cookie> {

    private val cookies = LinkedHashMap<String, Cookie>()

    fun addAll(newCookies: Collection<Cookie>) {
        for (cookie in newCookies) cookies[SharedPrefsCookiePersistor.keyOf(cookie)] = cookie
    }

    fun clear() {
        cookies.clear()
    }

    /** Iterates the cookies that have not expired, dropping the expired ones from the set. */
    override fun iterator(): Iterator<Cookie> {
        val now = System.currentTimeMillis()
        cookies.values.removeAll { it.expiresAt < now }
        return cookies.values.toList().iterator()
    }
}
