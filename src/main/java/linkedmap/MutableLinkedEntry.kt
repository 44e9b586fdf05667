/*
 * Presents one key of a map of LinkedValue records as a mutable entry whose value is read from the
 * current record.
 */
package linkedmap

/**
 * A mutable map entry.
 */
internal class MutableLinkedEntry<K, V>(
    private val map: MutableMap<K, LinkedValue<V>>,
    key: K,
    private var links: LinkedValue<V>
) : Zd.b_2<K, V>(key, links.value), MutableMap.MutableEntry<K, V> {

    override val value: V
        get() = links.value

    /**
     * withValue keeps the previous and next keys, so writing a new value leaves the order
     * unchanged; the old value is returned.
     */
    override fun setValue(newValue: V): V {
        val oldValue = this.links.value
        this.links = links.withValue(newValue)
        map.put(key, this.links)
        return oldValue
    }
}
