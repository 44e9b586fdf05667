/*
 * Exposes an f_2 as re-iterable sequences of elements or names, each iterator() call starting
 * fresh from index 0.
 */
package me

fun f_2.reversedElements(): Iterable<f_2> = object : Iterable<f_2> {
    override fun iterator(): Iterator<f_2> {
        return ReversedElementIterator(this@reversedElements)
    }
}

fun f_2.reversedNames(): Iterable<String> = object : Iterable<String> {
    override fun iterator(): Iterator<String> {
        return ReversedNameIterator(this@reversedNames)
    }
}
