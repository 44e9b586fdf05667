package app.nav.args

import android.os.Bundle
import m2.t0_2

/**
 * Placeholder type that stores nothing and never reads a value back.
 */
object StringNavType : t0_2<String>(isNullableAllowed = false) {
    override fun get(bundle: Bundle, key: String): String? = null
    /**
     * Ignores its input and returns the text "null", not a null value.
     */
    override fun parseValue(value: String): String = "null"
    override fun put(bundle: Bundle, key: String, value: String) = Unit
    override fun getName(): String = "unknown"
}
