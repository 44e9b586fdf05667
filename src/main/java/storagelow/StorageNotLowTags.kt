/*
 * Builds a WorkManager-prefixed log tag once and returns it through a static getter.
 */
package storagelow

import androidx.work.Logger

object StorageNotLowTags {
    private val TAG: String = Logger.tagWithPrefix("StorageNotLowTracker")

    @JvmStatic
    fun getTag(): String {
        return TAG
    }
}
