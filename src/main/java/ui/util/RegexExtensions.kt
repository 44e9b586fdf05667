package ui.util

/**
 * matches() requires the whole string to fit the pattern, not just a part of it.
 */
fun String.matchesPattern() = RegexPatterns.pattern.matcher(this).matches()
