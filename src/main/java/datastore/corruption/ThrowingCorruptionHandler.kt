@file:Suppress("INVISIBLE_REFERENCE") // CorruptionHandler is internal to DataStore 1.1; these are the store's own handlers
package datastore.corruption

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

class ThrowingCorruptionHandler<T> : CorruptionHandler<T> {

    /**
     * Rethrows, so the corrupt data surfaces as a failure instead of being replaced.
     */
    override suspend fun handleCorruption(ex: CorruptionException): T {
        throw ex
    }
}
