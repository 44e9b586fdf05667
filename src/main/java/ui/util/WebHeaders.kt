/*
 * Builds a map of request headers marking mobile-app origin and a light or dark color scheme
 * chosen by isDarkTheme.
 */
package ui.util

import android.webkit.WebView

fun WebView.buildHeaders(isDarkTheme: Boolean) = buildMap {
    put("is-coming-from-mobile-app", "1")
    put("sec-ch-prefers-color-scheme", if (isDarkTheme) "dark" else "light")
}
