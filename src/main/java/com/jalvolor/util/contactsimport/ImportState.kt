package com.jalvolor.util.contactsimport

/**
 * Where the contacts import stands, as ContactsImportPresenter publishes it and the More screen
 * shows it.
 */
sealed class ImportState {
    data object ImportStateIdle : ImportState()

    /** An import of [count] contacts is running. */
    open class InProgress(val count: Int) : ImportState()

    /** An import of [totalCount] contacts has begun. */
    class Started(totalCount: Int) : InProgress(totalCount)

    /** All [count] contacts were imported. */
    data class Finished(val count: Int) : ImportState()

    open class Failed(val errorCount: Int, val errorMessage: String?) : ImportState()

    /** The import stopped after [processedCount] of [totalCount] contacts; the others failed. */
    class Cancelled(val processedCount: Int, val totalCount: Int) : Failed(totalCount - processedCount, null)

    companion object {
        val Idle: ImportState get() = ImportStateIdle
    }
}
