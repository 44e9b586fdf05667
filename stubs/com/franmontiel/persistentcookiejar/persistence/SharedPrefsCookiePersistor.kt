// Stand-in for com.franmontiel:PersistentCookieJar (no registry serves it): the cookie store in
// SharedPreferences that PersistentCookieJar reads from and writes to. Written from the app's calls:
// loadAll(), saveAll(cookies), clear().
package com.franmontiel.persistentcookiejar.persistence

import android.content.Context
import okhttp3.Cookie
import org.json.JSONObject

/**
 * Keeps cookies in one SharedPreferences file, one entry per cookie identity (name, domain, path,
 * host-only, secure), so every persistor and jar of the app made on the same context sees the same
 * cookies, across process restarts too.
 */
class SharedPrefsCookiePersistor(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** The stored cookies that have not expired; expired ones are removed from the store. */
    fun loadAll(): MutableList<Cookie> {
        val now = System.currentTimeMillis()
        val cookies = ArrayList<Cookie>()
        val expired = ArrayList<String>()
        for ((key, stored) in prefs.all) {
            val cookie = (stored as? String)?.let(::decode)
            if (cookie == null || cookie.expiresAt < now) expired.add(key) else cookies.add(cookie)
        }
        if (expired.isNotEmpty()) prefs.edit().apply { expired.forEach(::remove) }.apply()
        return cookies
    }

    /** Stores each cookie, replacing a stored one of the same identity; an expired cookie deletes it. */
    fun saveAll(cookies: Collection<Cookie>) {
        val now = System.currentTimeMillis()
        val editor = prefs.edit()
        for (cookie in cookies) {
            if (cookie.expiresAt < now) editor.remove(keyOf(cookie)) else editor.putString(keyOf(cookie), encode(cookie))
        }
        editor.apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    private fun encode(cookie: Cookie): String = JSONObject()
        .put("name", cookie.name)
        .put("value", cookie.value)
        .apply { if (cookie.persistent) put("expiresAt", cookie.expiresAt) }
        .put("domain", cookie.domain)
        .put("hostOnly", cookie.hostOnly)
        .put("path", cookie.path)
        .put("secure", cookie.secure)
        .put("httpOnly", cookie.httpOnly)
        .toString()

    private fun decode(text: String): Cookie? = try {
        val json = JSONObject(text)
        Cookie.Builder().apply {
            name(json.getString("name"))
            value(json.getString("value"))
            if (json.has("expiresAt")) expiresAt(json.getLong("expiresAt"))
            if (json.getBoolean("hostOnly")) hostOnlyDomain(json.getString("domain")) else domain(json.getString("domain"))
            path(json.getString("path"))
            if (json.getBoolean("secure")) secure()
            if (json.getBoolean("httpOnly")) httpOnly()
        }.build()
    } catch (e: Exception) {
        // A value this persistor did not write, or cannot read back, counts as no cookie.
        null
    }

    companion object {
        private const val PREFS_NAME = "CookiePersistence"

        /** One stored entry per identity: a cookie with the same key replaces the stored one. */
        internal fun keyOf(cookie: Cookie): String =
            "${if (cookie.secure) "https" else "http"}://${cookie.domain}${cookie.path}|${cookie.hostOnly}|${cookie.name}"
    }
}
