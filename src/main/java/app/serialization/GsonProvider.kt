/*
 * Shares one Gson instance with default settings, built on the first getGson() call.
 */
package app.serialization

import com.google.gson.Gson

interface GsonProvider {
    companion object {
        /**
         * The default lazy is synchronized, so concurrent first calls still create only one Gson.
         */
        private val gsonLazy = lazy { createGson() }

        @JvmStatic
        fun getGson(): Gson = gsonLazy.value

        /**
         * Creates a plain Gson instance.
         */
        private fun createGson(): Gson {
            return Gson()
        }
    }
}
