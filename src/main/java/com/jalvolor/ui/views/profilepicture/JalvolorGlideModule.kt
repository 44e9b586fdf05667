package com.jalvolor.ui.views.profilepicture

import android.content.Context
import b5.a_2
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import cookies.CookieConstants
import java.io.InputStream
import n4.g_2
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
     * Serves String models with the stored session cookie attached as a request header;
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

            // Only the stored cookie with the expected name is sent along with image requests.
            for (cookie in cookies) {
                if (cookie.name() == CookieConstants.NAME) {
                    // If no stored cookie has this name, nothing is added to the headers.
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
