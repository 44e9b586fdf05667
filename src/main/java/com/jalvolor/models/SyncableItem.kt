package com.jalvolor.models

// Flag value meaning the item is in sync.
private const val SYNC_FLAG_OK = 0

/**
 * Generic interface for syncable entity models
 */
interface SyncableItem<T> {
    /**
     * As an open var, id cannot be smart-cast, so hasPositiveId rereads it with !!.
     */
    var id: Long?
    var data: T
    /**
     * Only exactly zero means in sync; null is treated as flagged.
     */
    val flags: Int?

    /**
     * Helpers for syncable entity models.
     */
    object SyncableItemHelpers {

        /**
         * Check if the item has a positive id.
         */
        fun <T> hasPositiveId(item: SyncableItem<T>) = item.id != null && item.id!! > 0

        /**
         * Check if the item's flag is missing or differs from SYNC_FLAG_OK.
         */
        fun <T> isFlagSet(item: SyncableItem<T>) = item.flags == null || item.flags != SYNC_FLAG_OK
    }
}
