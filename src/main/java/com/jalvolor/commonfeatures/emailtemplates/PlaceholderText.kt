/*
 * Renders a value as text, or the bracketed placeholder name when null.
 */
package com.jalvolor.commonfeatures.emailtemplates

fun valueOrPlaceholder(value: Any?, placeHolder: String): String {
    return stringOrPlaceholder(value, placeHolder)
}

private fun stringOrPlaceholder(value: Any?, placeHolder: String): String =
    value?.toString() ?: "[$placeHolder]"
