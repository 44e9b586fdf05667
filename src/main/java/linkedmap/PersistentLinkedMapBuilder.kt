/*
 * Mutable counterpart of PersistentLinkedMap that keeps the same linked order while entries are
 * added and removed. New keys are appended after lastKey, and removal rewrites the links of both
 * neighbours. cachedMap is set to null whenever put, remove or clear really changes the contents,
 * so no stored map outlives a change.
 */
package linkedmap

import kotlin.collections.AbstractMutableMap

/**
 * A persistent linked map builder.
 */
internal class PersistentLinkedMapBuilder<K, V>(
    private var cachedMap: PersistentLinkedMap<K, V>?,
    firstKey: Any?,
    lastKey: Any?,
    hashMap: Zd.f_2<K, LinkedValue<V>>
) : AbstractMutableMap<K, V>() {
    var firstKey: Any? = firstKey
        private set
    private var lastKey: Any? = lastKey
    var hashMap = hashMap
        private set

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = MutableEntriesView(this)

    override fun clear() {
        // Clearing an empty builder changes nothing and therefore keeps cachedMap.
        if (hashMap.isNotEmpty()) cachedMap = null
        hashMap.clear()
        // Both ends return to the no-link reference, the same state as an empty map.
        firstKey = ce.c_2.a
        lastKey = ce.c_2.a
    }

    override fun containsKey(key: K): Boolean = hashMap.containsKey(key)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Map<*, *>) return false
        if (size != other.size) return false
        return when (other) {
            is PersistentLinkedMap<*, *> -> hashMap.m().k(other.hashMap.v()) { a, b -> a.value == b.value }
            is PersistentLinkedMapBuilder<*, *> -> hashMap.m().k(other.hashMap.m()) { a, b -> a.value == b.value }
            is Zd.d_2<*, *> -> hashMap.m().k(other.v()) { a, b -> a.value == b }
            is Zd.f_2<*, *> -> hashMap.m().k(other.m()) { a, b -> a.value == b }
            else -> ce.e_2.a.b(this, other)
        }
    }

    override val keys: MutableSet<K>
        get() = MutableKeysView(this)

    override operator fun get(key: K): V? = hashMap[key]?.value

    override val size: Int
        get() = hashMap.size

    override fun hashCode(): Int = ce.e_2.a.c(this)

    override val values: MutableCollection<V>
        get() = MutableValuesView(this)

    override fun put(key: K, value: V): V? {
        val linkedValue = hashMap[key]
        if (linkedValue != null) {
            // Uses an identity check: putting the very same reference returns it and keeps
            // cachedMap, while an equal but distinct object still counts as a change.
            if (linkedValue.value === value) {
                return value
            } else {
                cachedMap = null
                // Updating an existing key keeps its links, so the key stays where it was in the
                // order.
                hashMap[key] = linkedValue.withValue(value)
                return linkedValue.value
            }
        }

        cachedMap = null

        // Example: put("a",1) on an empty builder makes a both first and last with no links;
        // put("b",2) then sets a's next to b, stores b with previous a and moves lastKey to b.
        if (isEmpty()) {
            firstKey = key
            lastKey = key
            hashMap[key] = LinkedValue(value)
        } else {
            val oldLastKey = lastKey
            // The non-null assertion relies on lastKey naming a stored key whenever the map is not
            // empty.
            val oldLastValue = hashMap[oldLastKey]!!
            ce.a_2.a(!oldLastValue.hasNext())

            hashMap[oldLastKey as K] = oldLastValue.withNext(key)
            hashMap[key] = LinkedValue(value, oldLastKey)
            lastKey = key
        }
        return null
    }

    override fun remove(key: K): V? {
        // A missing key returns null and leaves cachedMap alone.
        val value = hashMap.remove(key) ?: return null

        cachedMap = null

        // Example with order a, b, c: removing b gives a the next key c and c the previous key a.
        // Removing a moves firstKey to b. Removing the only key copies the no-link references into
        // both ends.
        if (value.hasPrevious()) {
            val previousValue = hashMap[value.previous]!!
            hashMap[value.previous as K] = previousValue.withNext(value.next)
        } else {
            firstKey = value.next
        }

        if (value.hasNext()) {
            val nextValue = hashMap[value.next]!!
            hashMap[value.next as K] = nextValue.withPrevious(value.previous)
        } else {
            lastKey = value.previous
        }
        return value.value
    }

    override fun remove(key: K, value: V): Boolean {
        val entry = hashMap[key] ?: return false
        // Compares with equals, unlike the identity check in put.
        return if (entry.value != value) false else {
            remove(key)
            true
        }
    }
}
