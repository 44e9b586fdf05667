/*
 * Throw helpers for common exceptions; every helper always throws with the given message.
 */
package checks

fun illegalArgument(message: String): Unit = throw IllegalArgumentException(message)

fun illegalState(message: String): Unit = throw IllegalStateException(message)

/**
 * Returns Nothing, unlike the Unit helpers, so the compiler treats code after it as unreachable
 * and it fits in expressions such as an elvis fallback.
 */
fun failIllegalState(message: String): Nothing = throw IllegalStateException(message)

fun unsupportedOperation(message: String): Unit = throw UnsupportedOperationException(message)

fun indexOutOfBounds(message: String): Unit = throw IndexOutOfBoundsException(message)
