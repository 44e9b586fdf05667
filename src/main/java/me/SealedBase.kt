/*
 * Sealed root whose cases print as their simple class name and hash from it.
 */
package me

sealed class SealedBase {
    object FirstCase : SealedBase()

    object SecondCase : SealedBase()

    override fun hashCode(): Int {
        return toString().hashCode()
    }

    override fun toString(): String {
        return this::class.simpleName!!
    }
}
