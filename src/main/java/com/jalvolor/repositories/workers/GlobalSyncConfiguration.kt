/*
 * Pairs the cold-sync and periodic-sync settings, read from the JSON keys cold_sync and
 * periodic_sync.
 */
package com.jalvolor.repositories.workers

import com.google.gson.annotations.SerializedName

data class GlobalSyncConfiguration(
    @SerializedName("cold_sync") val coldSync: SyncConfiguration?,
    @SerializedName("periodic_sync") val periodicConfiguration: SyncConfiguration?,
) {
    companion object {
        @JvmStatic
        fun createDefault(): GlobalSyncConfiguration {
            // Both sections are null, so callers must handle settings that are absent.
            return GlobalSyncConfiguration(null, null)
        }
    }
}
