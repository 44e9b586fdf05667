// Stand-in for com.franmontiel:PersistentCookieJar (no registry serves it): an okhttp3.CookieJar whose
// cookies persist in SharedPreferences and come back on the next request, also after a restart.
// Written from the app's calls: PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(context)),
// clear(), and OkHttp's CookieJar calls.
package com.franmontiel.persistentcookiejar

import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class PersistentCookieJar(
    private val cache: SetCookieCache,
    private val persistor: SharedPrefsCookiePersistor,
) : CookieJar {

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cache.addAll(cookies)
        persistor.saveAll(cookies)
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // The app writes and clears the same store through other persistors too (login, sign-up,
        // logout), so the cache takes up the stored cookies before each request.
        cache.clear()
        cache.addAll(persistor.loadAll())
        return cache.filter { it.matches(url) }
    }

    /** Forgets every cookie, in memory and in the store. */
    @Synchronized
    fun clear() {
        cache.clear()
        persistor.clear()
    }
}
