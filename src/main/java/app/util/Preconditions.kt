/*
 * Throws argument or state exceptions. Only throwIllegalArgument returns Nothing, which lets
 * callers use it as an expression.
 */
package app.util

object Preconditions {

    fun failIllegalArgument(message: String) {
        throw IllegalArgumentException(message)
    }

    fun throwIllegalArgument(message: String): Nothing {
        throw IllegalArgumentException(message)
    }

    fun failIllegalState(message: String) {
        throw IllegalStateException(message)
    }
}
