@file:Suppress("INVISIBLE_REFERENCE") // CorruptionHandler is internal to DataStore 1.1; these are the store's own handlers
package datastore.corruption

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

class ReplacingCorruptionHandler<T>(
    private val produceNewData: (CorruptionException) -> T,
) : CorruptionHandler<T> {

    /**
     * The value returned here takes the place of the corrupt contents as the store's data.
     */
    override suspend fun handleCorruption(ex: CorruptionException): T {
        return produceNewData(ex)
    }
}
