package app.customfields2

/**
 * Sync states of a stored row (its objectState column). 0 is in sync with the server; any other
 * value marks a row that still has to be sent.
 */
object SyncConstants {
    const val OBJECT_STATE_MODIFIED_LOCALLY = 1
    const val OBJECT_STATE_LOCAL_ONLY = 2
}
