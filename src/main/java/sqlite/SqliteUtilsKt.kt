/*
 * Holds two helpers: one runs a SQL string once on a connection, and one turns an error code and
 * message into an SQLException.
 */
package sqlite

import android.database.SQLException

fun SqliteConnection.execute(sql: String) {
    // use closes the statement even if step throws. step runs only once, so no row after the first
    // is read.
    this.prepare(sql).use { statement -> statement.step() }
}

/**
 * This always throws. For example, code 5 with a null message gives "Error code: 5", and with
 * message "busy" it gives "Error code: 5, message: busy".
 */
fun throwError(errorCode: Int, errorMsg: String?): Nothing {
    val message = buildString {
        append("Error code: ${errorCode}")
        errorMsg?.let { append(", message: ${errorMsg}") }
    }
    throw SQLException(message)
}
