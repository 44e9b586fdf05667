package linkedmap

/**
 * A linked map entry value.
 */
internal class LinkedValue<out V>(
    /**
     * Returns the value.
     */
    val value: V,

    /**
     * Returns a reference to the previous key in the map.
     */
    val previous: Any?,

    /**
     * Returns a reference to the next key in the map.
     */
    val next: Any?
) {
    /**
     * Constructs a new linked value.
     */
    constructor(value: V) : this(value, ce.c_2.a, ce.c_2.a)

    /**
     * Constructs a new linked value.
     */
    constructor(value: V, previous: Any?) : this(value, previous, ce.c_2.a)

    /**
     * Returns a boolean value indicating whether the linked value has a next value.
     */
    fun hasNext(): Boolean = next !== ce.c_2.a

    /**
     * Returns a boolean value indicating whether the linked value has a previous value.
     */
    fun hasPrevious(): Boolean = previous !== ce.c_2.a

    /**
     * Returns a copy with the given next key reference.
     */
    fun withNext(newNext: Any?): LinkedValue<V> = LinkedValue(value, previous, newNext)

    /**
     * Returns a copy with the given previous key reference.
     */
    fun withPrevious(newPrevious: Any?): LinkedValue<V> = LinkedValue(value, newPrevious, next)

    /**
     * Returns a copy with the given value.
     */
    fun withValue(newValue: @UnsafeVariance V): LinkedValue<V> = LinkedValue(newValue, previous, next)
}
