/*
 * Single-method predicate over a source string, so a lambda can implement it.
 */
package com.jalvolor.uikit.compose

fun interface SourceMatcher {
    fun matches(source: String): Boolean
}
