/*
 * Read-only map whose iteration order comes from LinkedValue records that hold the keys of their
 * neighbours, with firstKey and lastKey marking the ends. Ends and missing links use ce.c_2.a, the
 * same reference that hasNext and hasPrevious test against. size, containsKey and get go straight
 * to hashMap, with get unwrapping the stored value; keys, values and entries are views built over
 * this map.
 */
package linkedmap

import kotlin.collections.AbstractMap

/**
 * A persistent linked map.
 */
internal class PersistentLinkedMap<K, out V>(
    val firstKey: Any?,
    private val lastKey: Any?,
    val hashMap: Zd.d_2<K, LinkedValue<V>>
) : AbstractMap<K, V>() {
    private fun createEntries(): Xd.d_2<Map.Entry<K, V>> = EntriesView(this)

    override val entries: Set<Map.Entry<K, V>>
        get() = createEntries()

    override fun containsKey(key: K): Boolean = hashMap.containsKey(key)

    /**
     * After a size check, maps backed by the same kinds of hash map have their underlying maps
     * passed to k with a comparator on values only, so link fields do not affect equality. Any
     * other Map falls back to AbstractMap equality.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Map<*, *>) return false
        if (size != other.size) return false
        return when (other) {
            is PersistentLinkedMap<*, *> -> hashMap.v().k(other.hashMap.v()) { a, b -> a.value == b.value }
            is PersistentLinkedMapBuilder<*, *> -> hashMap.v().k(other.hashMap.m()) { a, b -> a.value == b.value }
            is Zd.d_2<*, *> -> hashMap.v().k(other.v()) { a, b -> a.value == b }
            is Zd.f_2<*, *> -> hashMap.v().k(other.m()) { a, b -> a.value == b }
            else -> super.equals(other)
        }
    }

    override operator fun get(key: K): V? = hashMap[key]?.value

    override fun hashCode(): Int = super.hashCode()

    override val size: Int
        get() = hashMap.size

    override val keys: Xd.d_2<K>
        get() = KeysView(this)

    override val values: Xd.b_2<V>
        get() = ValuesView(this)

    companion object {
        // The empty map has both ends set to the no-link reference.
        private val EMPTY = PersistentLinkedMap<Any?, Any?>(ce.c_2.a, ce.c_2.a, Zd.d_2.x.a())
    }
}
