package com.jalvolor.models

/**
 * Every getter is nullable, so callers must handle an unknown value, including an isDeleted that
 * is neither true nor false.
 */
interface RecordInfo {
    /**
     * Returns true if record is deleted
     */
    fun isDeleted(): Boolean?

    /**
     * Returns record owner ID
     */
    fun getOwnerId(): Long?

    /**
     * Returns record item type
     */
    fun getItemType(): NoteMetaInfo?

    /**
     * Returns record name
     */
    fun getName(): String?
}
