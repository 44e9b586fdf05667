/*
 * A SQLite connection that compiles SQL into statements; because it is AutoCloseable, it can be
 * used in a use block.
 */
package sqlite

interface SqliteConnection : AutoCloseable {

    fun prepare(sql: String): SqliteStatement

    override fun close()
}
