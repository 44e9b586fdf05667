/*
 * Reads, replaces and deletes rows of the deals_summary table through Room's SQLiteConnection API.
 * Each row is a deal summary for a stage, narrowed by a filter, by a user and status, by a status
 * alone, or by a team and status. Every public method hands its work to performBlocking, which
 * blocks the caller and passes a connection to a private companion helper. Lookups ask for a
 * read-only connection without a transaction, while the insert and the deletes ask for a writable
 * one inside a transaction. Helpers prepare the SQL, bind arguments by position, step, map columns
 * by name and close the statement in finally.
 */
package app.customfields2

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.activity4.DealSummaryRoom
import kotlin.reflect.KClass

/**
 * Implements StageFilterDao over the given RoomDatabase and keeps no state besides the insert
 * adapter, so one instance can serve repeated calls.
 */
class DealsSummaryDaoImpl(
    private val database: RoomDatabase
) : StageFilterDao {

    /**
     * Created once per DAO. The companion reaches it through executeInsert, which receives the DAO
     * because companion functions cannot see instance members.
     */
    private val insertAdapter = SummaryInsertAdapter()

    /**
     * Returns the id reported by insertAndReturnId for the written row. Because the SQL is INSERT
     * OR REPLACE, an entity whose key or unique columns clash with an existing row replaces that
     * row instead of failing.
     */
    override fun insert(model: DealSummaryRoom): Long =
        performBlocking(database, false, true) { executeInsert(this, model, it) }

    /**
     * Returns the first matching row or null. SQL equality never holds against NULL, so a summary
     * stored with a null filterId cannot be found here even when its stageId matches.
     */
    override fun getByStageAndFilter(stageId: Long, filterId: Long): DealSummaryRoom? =
        performBlocking(database, true, false) {
            queryByStageFilter("SELECT * FROM deals_summary WHERE stageId = ? AND filterId = ?", stageId, filterId, it)
        }

    /**
     * Removes every row with this stageId and filterId, not only the first, and reports nothing
     * about how many were deleted.
     */
    override fun deleteByStageAndFilter(stageId: Long, filterId: Long) {
        performBlocking(database, false, true) { executeDeleteByStageFilter(
            "DELETE FROM deals_summary WHERE stageId = ? AND filterId = ?", stageId, filterId, it
        ) }
    }

    /**
     * Needs stageId, userId and status to all match. A row whose userId or status is NULL never
     * matches, because = with NULL is not true in SQL.
     */
    override fun getByUser(stageId: Long, userId: Long, status: String): DealSummaryRoom? =
        performBlocking(database, true, false) {
            queryByStageUserStatus("SELECT * FROM deals_summary WHERE stageId = ? AND userId = ? AND status = ?", stageId, userId, status, it)
        }

    /**
     * Deletes with the same three-column match as getByUser, so a row readable there is removed
     * here, along with any other row sharing those values.
     */
    override fun deleteByUser(stageId: Long, userId: Long, status: String) {
        performBlocking(database, false, true) { executeDeleteByStageUserStatus(
            "DELETE FROM deals_summary WHERE stageId = ? AND userId = ? AND status = ?", stageId, userId, status, it
        ) }
    }

    /**
     * Ignores filterId, userId and teamId entirely, so a matching row may also carry a user or
     * team. When several rows match, only the first one SQLite returns comes back.
     */
    override fun getByStageAndStatus(stageId: Long, status: String): DealSummaryRoom? =
        performBlocking(database, true, false) {
            queryByStageStatus("SELECT * FROM deals_summary WHERE stageId = ? AND status = ?", stageId, status, it)
        }

    /**
     * Broad delete: every row for this stage and status goes, including rows that getByUser or
     * getByTeam would also find.
     */
    override fun deleteByStageAndStatus(stageId: Long, status: String) {
        performBlocking(database, false, true) { executeDeleteByStageStatus(
            "DELETE FROM deals_summary WHERE stageId = ? AND status = ?", stageId, status, it
        ) }
    }

    /**
     * Team counterpart of getByUser: stageId, teamId and status must all match, and a missing row
     * gives null.
     */
    override fun getByTeam(stageId: Long, teamId: Long, status: String): DealSummaryRoom? =
        performBlocking(database, true, false) {
            queryByStageTeamStatus("SELECT * FROM deals_summary WHERE stageId = ? AND teamId = ? AND status = ?", stageId, teamId, status, it)
        }

    /**
     * Runs in a write transaction like the other deletes. Matching no rows is not an error and
     * changes nothing.
     */
    override fun deleteByTeam(stageId: Long, teamId: Long, status: String) {
        performBlocking(database, false, true) { executeDeleteByStageTeamStatus(
            "DELETE FROM deals_summary WHERE stageId = ? AND teamId = ? AND status = ?", stageId, teamId, status, it
        ) }
    }

    /**
     * Binds a DealSummaryRoom to the insert statement. Room prepares the statement from
     * createQuery and calls bind for each entity written.
     */
    private class SummaryInsertAdapter : EntityInsertAdapter<DealSummaryRoom>() {
        /**
         * nullif(?, 0) turns an id of 0 into NULL, so an unsaved summary with id 0 is not stored
         * under the key 0. The nine placeholders follow the column list order.
         */
        override fun createQuery(): String = "INSERT OR REPLACE INTO `deals_summary` (`id`,`stageId`,`filterId`,`userId`,`teamId`,`status`,`totalCount`,`totalValueFormatted`,`totalWeightedValueFormatted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: DealSummaryRoom) {
            // Positions 1 and 2 are bound without a null check, so id and stageId always reach the
            // row as numbers.
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.stageId)
            // Each nullable field binds SQL NULL when absent, and the query helpers map NULL back
            // to null, so absent values round-trip.
            if (entity.filterId == null) statement.bindNull(3) else statement.bindLong(3, entity.filterId)
            if (entity.userId == null) statement.bindNull(4) else statement.bindLong(4, entity.userId)
            if (entity.teamId == null) statement.bindNull(5) else statement.bindLong(5, entity.teamId)
            if (entity.status == null) statement.bindNull(6) else statement.bindText(6, entity.status)
            // totalCount is an Int widened to Long for SQLite, and readers narrow it back with
            // toInt; for example, 42 is written as 42L and read as 42.
            if (entity.totalCount == null) statement.bindNull(7) else statement.bindLong(7, entity.totalCount.toLong())
            if (entity.totalValueFormatted == null) statement.bindNull(8) else statement.bindText(8, entity.totalValueFormatted)
            if (entity.totalWeightedValueFormatted == null) statement.bindNull(9) else statement.bindText(9, entity.totalWeightedValueFormatted)
        }
    }

    companion object {
        /**
         * Empty because every column is bound and read as a plain long or text value, so no type
         * converter is needed.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()

        /**
         * Runs on the connection given by performBlocking, inside the write transaction opened by
         * insert.
         */
        private fun executeInsert(dao: DealsSummaryDaoImpl, summary: DealSummaryRoom, conn: SQLiteConnection): Long =
            dao.insertAdapter.insertAndReturnId(conn, summary)

        /**
         * Shared shape of all four lookup helpers: bind, resolve column indices, step once, map
         * the row, close.
         */
        private fun queryByStageFilter(sql: String, stageId: Long, filterId: Long, conn: SQLiteConnection): DealSummaryRoom? {
            val stmt = conn.prepare(sql)
            try {
                // Parameter indexes are 1-based and follow the order of the ? marks in the SQL
                // passed in from getByStageAndFilter.
                stmt.bindLong(1, stageId)
                stmt.bindLong(2, filterId)
                // Indices are looked up by name because SELECT * leaves the column order to the
                // table definition. A missing column makes getColumnIndexOrThrow throw before any
                // row is read.
                val idIdx = getColumnIndexOrThrow(stmt, "id")
                val stageIdIdx = getColumnIndexOrThrow(stmt, "stageId")
                val filterIdIdx = getColumnIndexOrThrow(stmt, "filterId")
                val userIdIdx = getColumnIndexOrThrow(stmt, "userId")
                val teamIdIdx = getColumnIndexOrThrow(stmt, "teamId")
                val statusIdx = getColumnIndexOrThrow(stmt, "status")
                val countIdx = getColumnIndexOrThrow(stmt, "totalCount")
                val valueIdx = getColumnIndexOrThrow(stmt, "totalValueFormatted")
                val weightedIdx = getColumnIndexOrThrow(stmt, "totalWeightedValueFormatted")
                // step is called once, and true means a row is available, so at most the first
                // matching row is mapped and any further matches are ignored.
                if (stmt.step()) {
                    return DealSummaryRoom(
                        id = stmt.getLong(idIdx),
                        stageId = stmt.getLong(stageIdIdx),
                        filterId = if (stmt.isNull(filterIdIdx)) null else stmt.getLong(filterIdIdx),
                        userId = if (stmt.isNull(userIdIdx)) null else stmt.getLong(userIdIdx),
                        teamId = if (stmt.isNull(teamIdIdx)) null else stmt.getLong(teamIdIdx),
                        status = if (stmt.isNull(statusIdx)) null else stmt.getText(statusIdx),
                        totalCount = if (stmt.isNull(countIdx)) null else stmt.getLong(countIdx).toInt(),
                        totalValueFormatted = if (stmt.isNull(valueIdx)) null else stmt.getText(valueIdx),
                        totalWeightedValueFormatted = if (stmt.isNull(weightedIdx)) null else stmt.getText(weightedIdx)
                    )
                }
                // Reached when step returns false, that is, when no row matched.
                return null
            } finally {
                // Closing in finally releases the statement both after a return and when binding,
                // lookup or mapping throws.
                stmt.close()
            }
        }

        /**
         * Delete helpers have no row to read, so they bind and step once, which runs the DELETE to
         * completion.
         */
        private fun executeDeleteByStageFilter(sql: String, stageId: Long, filterId: Long, conn: SQLiteConnection) {
            val stmt = conn.prepare(sql)
            try {
                stmt.bindLong(1, stageId)
                stmt.bindLong(2, filterId)
                stmt.step()
            } finally {
                stmt.close()
            }
        }

        /**
         * Same mapping as queryByStageFilter; argument 3 is status, bound as text after the two
         * ids.
         */
        private fun queryByStageUserStatus(sql: String, stageId: Long, userId: Long, status: String, conn: SQLiteConnection): DealSummaryRoom? {
            val stmt = conn.prepare(sql)
            try {
                stmt.bindLong(1, stageId)
                stmt.bindLong(2, userId)
                stmt.bindText(3, status)
                val idIdx = getColumnIndexOrThrow(stmt, "id")
                val stageIdIdx = getColumnIndexOrThrow(stmt, "stageId")
                val filterIdIdx = getColumnIndexOrThrow(stmt, "filterId")
                val userIdIdx = getColumnIndexOrThrow(stmt, "userId")
                val teamIdIdx = getColumnIndexOrThrow(stmt, "teamId")
                val statusIdx = getColumnIndexOrThrow(stmt, "status")
                val countIdx = getColumnIndexOrThrow(stmt, "totalCount")
                val valueIdx = getColumnIndexOrThrow(stmt, "totalValueFormatted")
                val weightedIdx = getColumnIndexOrThrow(stmt, "totalWeightedValueFormatted")
                // Non-null id and stageId are read directly, while the other seven columns go
                // through isNull first.
                if (stmt.step()) {
                    return DealSummaryRoom(
                        id = stmt.getLong(idIdx),
                        stageId = stmt.getLong(stageIdIdx),
                        filterId = if (stmt.isNull(filterIdIdx)) null else stmt.getLong(filterIdIdx),
                        userId = if (stmt.isNull(userIdIdx)) null else stmt.getLong(userIdIdx),
                        teamId = if (stmt.isNull(teamIdIdx)) null else stmt.getLong(teamIdIdx),
                        status = if (stmt.isNull(statusIdx)) null else stmt.getText(statusIdx),
                        totalCount = if (stmt.isNull(countIdx)) null else stmt.getLong(countIdx).toInt(),
                        totalValueFormatted = if (stmt.isNull(valueIdx)) null else stmt.getText(valueIdx),
                        totalWeightedValueFormatted = if (stmt.isNull(weightedIdx)) null else stmt.getText(weightedIdx)
                    )
                }
                return null
            } finally {
                stmt.close()
            }
        }

        /**
         * The binding order stageId, userId, status must match the placeholders in the DELETE text
         * built by deleteByUser.
         */
        private fun executeDeleteByStageUserStatus(sql: String, stageId: Long, userId: Long, status: String, conn: SQLiteConnection) {
            val stmt = conn.prepare(sql)
            try {
                stmt.bindLong(1, stageId)
                stmt.bindLong(2, userId)
                stmt.bindText(3, status)
                stmt.step()
            } finally {
                stmt.close()
            }
        }

        /**
         * Two-parameter variant: binds only stageId and status, leaving the filter, user and team
         * columns unconstrained.
         */
        private fun queryByStageStatus(sql: String, stageId: Long, status: String, conn: SQLiteConnection): DealSummaryRoom? {
            val stmt = conn.prepare(sql)
            try {
                stmt.bindLong(1, stageId)
                stmt.bindText(2, status)
                val idIdx = getColumnIndexOrThrow(stmt, "id")
                val stageIdIdx = getColumnIndexOrThrow(stmt, "stageId")
                val filterIdIdx = getColumnIndexOrThrow(stmt, "filterId")
                val userIdIdx = getColumnIndexOrThrow(stmt, "userId")
                val teamIdIdx = getColumnIndexOrThrow(stmt, "teamId")
                val statusIdx = getColumnIndexOrThrow(stmt, "status")
                val countIdx = getColumnIndexOrThrow(stmt, "totalCount")
                val valueIdx = getColumnIndexOrThrow(stmt, "totalValueFormatted")
                val weightedIdx = getColumnIndexOrThrow(stmt, "totalWeightedValueFormatted")
                if (stmt.step()) {
                    return DealSummaryRoom(
                        id = stmt.getLong(idIdx),
                        stageId = stmt.getLong(stageIdIdx),
                        filterId = if (stmt.isNull(filterIdIdx)) null else stmt.getLong(filterIdIdx),
                        userId = if (stmt.isNull(userIdIdx)) null else stmt.getLong(userIdIdx),
                        teamId = if (stmt.isNull(teamIdIdx)) null else stmt.getLong(teamIdIdx),
                        status = if (stmt.isNull(statusIdx)) null else stmt.getText(statusIdx),
                        totalCount = if (stmt.isNull(countIdx)) null else stmt.getLong(countIdx).toInt(),
                        totalValueFormatted = if (stmt.isNull(valueIdx)) null else stmt.getText(valueIdx),
                        totalWeightedValueFormatted = if (stmt.isNull(weightedIdx)) null else stmt.getText(weightedIdx)
                    )
                }
                return null
            } finally {
                stmt.close()
            }
        }

        /**
         * Pairs with queryByStageStatus and binds the same two arguments in the same order.
         */
        private fun executeDeleteByStageStatus(sql: String, stageId: Long, status: String, conn: SQLiteConnection) {
            val stmt = conn.prepare(sql)
            try {
                stmt.bindLong(1, stageId)
                stmt.bindText(2, status)
                stmt.step()
            } finally {
                stmt.close()
            }
        }

        /**
         * Mirrors queryByStageUserStatus, with teamId in position 2 in place of userId.
         */
        private fun queryByStageTeamStatus(sql: String, stageId: Long, teamId: Long, status: String, conn: SQLiteConnection): DealSummaryRoom? {
            val stmt = conn.prepare(sql)
            try {
                stmt.bindLong(1, stageId)
                stmt.bindLong(2, teamId)
                stmt.bindText(3, status)
                val idIdx = getColumnIndexOrThrow(stmt, "id")
                val stageIdIdx = getColumnIndexOrThrow(stmt, "stageId")
                val filterIdIdx = getColumnIndexOrThrow(stmt, "filterId")
                val userIdIdx = getColumnIndexOrThrow(stmt, "userId")
                val teamIdIdx = getColumnIndexOrThrow(stmt, "teamId")
                val statusIdx = getColumnIndexOrThrow(stmt, "status")
                val countIdx = getColumnIndexOrThrow(stmt, "totalCount")
                val valueIdx = getColumnIndexOrThrow(stmt, "totalValueFormatted")
                val weightedIdx = getColumnIndexOrThrow(stmt, "totalWeightedValueFormatted")
                if (stmt.step()) {
                    return DealSummaryRoom(
                        id = stmt.getLong(idIdx),
                        stageId = stmt.getLong(stageIdIdx),
                        filterId = if (stmt.isNull(filterIdIdx)) null else stmt.getLong(filterIdIdx),
                        userId = if (stmt.isNull(userIdIdx)) null else stmt.getLong(userIdIdx),
                        teamId = if (stmt.isNull(teamIdIdx)) null else stmt.getLong(teamIdIdx),
                        status = if (stmt.isNull(statusIdx)) null else stmt.getText(statusIdx),
                        totalCount = if (stmt.isNull(countIdx)) null else stmt.getLong(countIdx).toInt(),
                        totalValueFormatted = if (stmt.isNull(valueIdx)) null else stmt.getText(valueIdx),
                        totalWeightedValueFormatted = if (stmt.isNull(weightedIdx)) null else stmt.getText(weightedIdx)
                    )
                }
                return null
            } finally {
                stmt.close()
            }
        }

        /**
         * The finally block closes the statement even when step throws, and the exception then
         * propagates through deleteByTeam to its caller.
         */
        private fun executeDeleteByStageTeamStatus(sql: String, stageId: Long, teamId: Long, status: String, conn: SQLiteConnection) {
            val stmt = conn.prepare(sql)
            try {
                stmt.bindLong(1, stageId)
                stmt.bindLong(2, teamId)
                stmt.bindText(3, status)
                stmt.step()
            } finally {
                stmt.close()
            }
        }
    }
}
