package database.callback

import database.Database

/**
 * Implementers override only the callbacks they need.
 */
interface DatabaseCallback {

    /**
     * Called with the database; does nothing by default.
     */
    fun onCreate(db: Database) = Unit
}
