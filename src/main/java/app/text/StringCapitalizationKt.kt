/*
 * Small text helpers that capitalize words and build a display name from an email address.
 */
package app.text

import java.util.Locale

public fun String.capitalize(): String = replaceFirstChar { char ->
    if (char.isLowerCase()) {
        char.titlecase(Locale.getDefault())
    } else {
        char.toString()
    }
}

public fun String.capitalizeWords(): String = split(" ").joinToString(" ") { it.capitalize() }

/**
 * For example, john.smith@host becomes john smith and then John Smith.
 */
public fun getNameFromEmail(emailAddress: String): String =
    emailAddress.substringBefore("@").replace(".", " ").trim().capitalizeWords()

// True when the text is null, empty, or only whitespace.
public fun CharSequence?.isNullOrEmptyTrimmed(): Boolean = isNullOrEmpty() || trim().isEmpty()
