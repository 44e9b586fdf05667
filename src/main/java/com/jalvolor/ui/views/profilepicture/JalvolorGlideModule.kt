package com.jalvolor.ui.views.profilepicture

import android.content.Context
import android.net.Uri
import b5.a_2
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import cookies.CookieConstants
import java.io.InputStream
import n4.g_2
import session.cookies.SessionConfig
import t4.h_2
import t4.i_2
import t4.k_2
import t4.o_2
import t4.p_2
import t4.s_2

class JalvolorGlideModule : a_2() {
    override fun b(
        context: Context,
        builder: GlideBuilder
    ) {
        // no-op
    }

    override fun a(
        context: Context,
        glide: Glide,
        registry: Registry
    ) {
        registry.b(
            String::class.java,
            InputStream::class.java,
            CookieStringLoader.Factory(context)
        )
    }

    /**
     * Serves String models with the stored session cookie attached as a request header when the
     * model's host is the app's own host or one of its subdomains;
     * concreteLoader is passed straight to the base class.
     */
    private class CookieStringLoader(private val context: Context, concreteLoader: o_2<h_2, InputStream>?) :
        u4.a_2<String>(concreteLoader) {
        override fun e(
            model: String?,
            width: Int,
            height: Int,
            options: g_2?
        ): i_2 {
            // Cookies are re-read from shared preferences on every call, so a cookie saved after
            // this loader was created is still picked up.
            val persistor = SharedPrefsCookiePersistor(context)

            val cookies = persistor.loadAll()

            val headers = k_2.a_2()

            val host = Uri.parse(model.orEmpty()).host.orEmpty()
            val isOwnHost = host == SessionConfig.host || host.endsWith(".${SessionConfig.host}")

            // Only the stored cookie with the expected name is sent, and only to the app's own host.
            for (cookie in cookies) {
                if (isOwnHost && cookie.name() == CookieConstants.NAME) {
                    // If no stored cookie has this name, or the image is on another host, nothing is added to the headers.
                    headers.a("Cookie", String.format("%s=%s", cookie.name(), cookie.value()))
                }
            }

            return headers.c()
        }

        override fun f(
            model: String,
            width: Int,
            height: Int,
            options: g_2?
        ): String {
            // The model string is returned unchanged.
            return model
        }

        /**
         * Every String model is accepted, including empty ones.
         */
        override fun b(model: String): Boolean {
            return true
        }

        class Factory(private val context: Context) : p_2<String, InputStream> {
            override fun d(multiFactory: s_2): o_2<String, InputStream> {
                return CookieStringLoader(
                    context,
                    multiFactory.d(h_2::class.java, InputStream::class.java)
                )
            }
        }
    }

    companion object
}
