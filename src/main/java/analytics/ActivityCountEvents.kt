/*
 * Declared as a fun interface, so a lambda can supply the overdue-list logging.
 */
package analytics

fun interface ActivityCountEvents {
    fun logOverdueListOpened(activitiesCount: Int, dealsCount: Int)
}
