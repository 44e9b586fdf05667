package database

/**
 * Whether a database upgrade rebuilt tables (MIGRATION_99_100 drops and recreates leads, losing
 * their rows) since the splash last asked; the splash then cancels the workers before syncing again.
 */
object DatabaseHelper {
    @Volatile
    private var tablesRecreated = false

    @JvmStatic
    fun onTablesRecreated() {
        tablesRecreated = true
    }

    /** True once after a rebuild, false on every later call until the next one. */
    fun sqliteTablesRecreated(): Boolean {
        val recreated = tablesRecreated
        tablesRecreated = false
        return recreated
    }
}
