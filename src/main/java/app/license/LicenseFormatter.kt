/*
 * Formats a library's authors as one comma-separated line and its license texts as HTML with line
 * breaks.
 */
package app.license

import app.libraries.Library
import app.libraries.License

fun Library.formatAuthors(): String {
    // The publisher is used only when the author list is empty; if every author lacks a name, the
    // result is an empty string.
    return authors.takeIf { it.isNotEmpty() }?.mapNotNull { author -> author.name }?.joinToString(", ") ?: publisher?.name ?: ""
}

fun Library.formatLicenseHtml(): String {
    return licenses.joinToString(separator = "<br /><br /><br /><br />") { license ->
        license.toHtmlLineBreaks() ?: ""
    }
}

fun License.toHtmlLineBreaks(): String? {
    return text?.let {
        return it.replace("\n", "<br />")
    }
}
