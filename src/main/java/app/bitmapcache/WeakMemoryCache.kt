/*
 * Holds bitmaps through weak references, grouped per key into lists sorted by size, largest first,
 * so get returns the largest bitmap for that key that is still alive. get, put and trimMemory are
 * synchronized. get and put both advance one shared counter, and on the eleventh call clean drops
 * cleared references and any keys left empty, then resets the counter.
 */
package app.bitmapcache

import android.content.ComponentCallbacks2
import android.graphics.Bitmap
import java.lang.ref.WeakReference

/** A memory cache that stores values using weak references. */
internal class WeakMemoryCache : WeakCache {

    private val entries = LinkedHashMap<MemoryCache.Key, MutableList<WeakEntry>>()
    private var putCount = 0

    @Synchronized
    override fun get(key: MemoryCache.Key): MemoryCache.Value? {
        // Lists are ordered largest first, so the first live reference is the largest surviving
        // bitmap.
        val entries = entries[key] ?: return null

        var value: MemoryCache.Value? = null
        for (i in entries.indices) {
            val entry = entries[i]
            val bitmap = entry.bitmapRef.get()
            if (bitmap != null) {
                value = MemoryCache.Value(bitmap, entry.extras)
                break
            }
        }

        maybeClean()
        return value
    }

    @Synchronized
    override fun put(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>, size: Int) {
        // Creates and registers an empty list the first time a key is seen.
        val entries = entries[key] ?: mutableListOf<WeakEntry>().also { entries[key] = it }

        val identityHash = System.identityHashCode(bitmap)
        val newEntry = WeakEntry(identityHash, WeakReference(bitmap), extras, size)

        run {
            for (i in entries.indices) {
                val entry = entries[i]
                // Entries strictly larger than the new one are skipped, and the first entry no
                // larger is the insertion point. For sizes [300, 200, 100], putting a different
                // 200 bitmap gives [300, new 200, 200, 100].
                if (size < entry.size) {
                    // Continue searching.
                    continue
                }

                // The identity hash is a cheap pre-check. The === comparison confirms it is the
                // same bitmap object, not merely a collision.
                if (entry.identityHash == identityHash && entry.bitmapRef.get() === bitmap) {
                    // Replace the existing entry.
                    entries[i] = newEntry
                } else {
                    // Insert the new entry just before the first entry no larger than this bitmap.
                    // This maintains the property of 'entries' containing entries in descending order.
                    entries.add(i, newEntry)
                }
                return@run
            }
            // Every existing entry is larger, so append at the end.
            entries.add(newEntry)
        }

        maybeClean()
    }

    @Synchronized
    override fun trimMemory(level: Int) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW && level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            clean()
        }
    }

    private fun maybeClean() {
        // The old value is compared before incrementing. Counts 0 to 9 pass, and at 10 clean runs
        // and sets the counter back to 0.
        if (putCount++ >= CHECK_WEAK_CACHE_INTERVAL) {
            clean()
        }
    }

    fun clean() {
        putCount = 0

        val keyIterator = entries.values.iterator()
        while (keyIterator.hasNext()) {
            val list = keyIterator.next()
            // A list with zero or one entry is dropped whole if that entry is missing or cleared.
            if (list.size <= 1) {
                // Fast path.
                val item = list.firstOrNull()
                if (item?.bitmapRef?.get() == null) {
                    keyIterator.remove()
                }
                continue
            }

            var removed = 0
            for (i in list.indices) {
                // Each removeAt shifts later items left, so the index is corrected by the number
                // already removed.
                val index = i - removed

                val item = list[index]
                if (item.bitmapRef.get() == null) {
                    list.removeAt(index)
                    removed++
                }
            }
            if (list.isEmpty()) {
                keyIterator.remove()
            }
        }
    }

    internal class WeakEntry(
        val identityHash: Int,
        val bitmapRef: WeakReference<Bitmap>,
        val extras: Map<String, Any>,
        val size: Int
    )

    internal companion object {
        private const val CHECK_WEAK_CACHE_INTERVAL = 10
    }
}
