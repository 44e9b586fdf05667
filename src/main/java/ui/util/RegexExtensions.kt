/*
 * Checks whether the entire string matches Android's email address pattern.
 */
package ui.util

import android.util.Patterns

fun String.matchesPattern() = Patterns.EMAIL_ADDRESS.matcher(this).matches()
