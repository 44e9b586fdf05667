/*
 * Keeps bitmaps in an LRU cache whose capacity is counted in the sizes returned by a_2.a, and
 * hands every value that leaves it, plus any bitmap too large to fit, to the weak cache. set is
 * the only way in. entryRemoved forwards eviction, explicit removal and same-key replacement
 * alike, so the weak cache receives the old bitmap in each case.
 */
package app.bitmapcache

import android.content.ComponentCallbacks2
import android.graphics.Bitmap
import androidx.collection.LruCache
import coil.util.a_2

/** A memory cache that hands values evicted from the lru cache over to a weak cache. */
internal class StrongMemoryCache(maxSize: Int, private val weakCache: WeakCache) : StrongCache {

    private val lruCache = StrongLruCache(maxSize)

    val maxSize: Int
        get() = lruCache.maxSize()

    val size: Int
        get() = lruCache.size()

    override fun trimMemory(level: Int) {
        when {
            // BACKGROUND and higher levels clear everything. RUNNING_LOW and RUNNING_CRITICAL,
            // which sit below UI_HIDDEN, halve the cache: 8000 becomes 4000. UI_HIDDEN and
            // RUNNING_MODERATE leave it unchanged.
            level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND -> evictAll()
            level in ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW until ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> {
                lruCache.trimToSize(size / 2)
            }
        }
    }

    override fun get(key: MemoryCache.Key): MemoryCache.Value? {
        return lruCache[key]?.let { MemoryCache.Value(it.bitmap, it.extras) }
    }

    override fun set(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>) {
        val size = a_2.a(bitmap)
        // A value larger than the whole capacity could never stay in the LRU cache. It goes
        // straight to the weak cache instead.
        if (size <= maxSize) {
            lruCache.put(key, CacheValue(bitmap, extras, size))
        } else {
            // This will succeed if the value has been previously added to the lru cache.
            lruCache.remove(key)

            weakCache.put(key, bitmap, extras, size)
        }
    }

    /**
     * Evict all values.
     */
    fun evictAll() = lruCache.evictAll()

    private inner class StrongLruCache(maxSize: Int) : LruCache<MemoryCache.Key, CacheValue>(maxSize) {

        override fun sizeOf(key: MemoryCache.Key, value: CacheValue): Int {
            return value.size
        }

        override fun entryRemoved(
            evicted: Boolean,
            key: MemoryCache.Key,
            oldValue: CacheValue,
            newValue: CacheValue?
        ) {
            // evictAll from trimMemory also passes through here. Trimmed bitmaps can still be
            // found weakly while something else holds them.
            weakCache.put(key, oldValue.bitmap, oldValue.extras, oldValue.size)
        }
    }

    private class CacheValue(val bitmap: Bitmap, val extras: Map<String, Any>, val size: Int)
}
