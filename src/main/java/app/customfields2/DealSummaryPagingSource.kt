/*
 * Converts paged deal query results into DealLeadResult values. LimitOffsetPagingSource prepares
 * the limited query for each page and calls convertRows. convertRows runs readDealSummaries on a
 * read-only connection taken from the DAO's database. The mapping steps through the rows once and
 * reads thirteen columns by position, so the query must select them in the order used below.
 */
package app.customfields2

import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.performSuspending
import app.dortelin.DealLeadResult
import com.jalvolor.models.DealStatus
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/**
 * The base class counts rows, adds LIMIT and OFFSET per page, and invalidates the source once any
 * table in tables is modified.
 */
class DealSummaryPagingSource(
    private val dao: DealDao2,
    query: RoomRawQuery,
    db: RoomDatabase,
    tables: Array<String>,
) : LimitOffsetPagingSource<DealLeadResult>(query, db, *tables) {

    /**
     * Every column is read by its index, 0 to 12; a page without rows returns an empty list.
     */
    private fun readDealSummaries(
        limitOffsetQuery: RoomRawQuery,
        dao: DealDao2,
        _connection: SQLiteConnection,
    ): List<DealLeadResult> {
        val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
        // The query's arguments are bound here, after prepare and before the first step runs the
        // statement.
        limitOffsetQuery.getBindingFunction().invoke(_stmt)
        // Closing in finally releases the statement whether the loop ends normally or a read or
        // dao.readStatus throws.
        try {
            val _result: MutableList<DealLeadResult> = mutableListOf<DealLeadResult>()
            while (_stmt.step()) {
                val _item: DealLeadResult
                val _tmpLocalId: Long
                _tmpLocalId = _stmt.getLong(0)
                val _tmpTitle: String?
                if (_stmt.isNull(1)) {
                    _tmpTitle = null
                } else {
                    _tmpTitle = _stmt.getText(1)
                }
                val _tmpPersonName: String?
                if (_stmt.isNull(2)) {
                    _tmpPersonName = null
                } else {
                    _tmpPersonName = _stmt.getText(2)
                }
                val _tmpOrganizationName: String?
                if (_stmt.isNull(3)) {
                    _tmpOrganizationName = null
                } else {
                    _tmpOrganizationName = _stmt.getText(3)
                }
                val _tmpValue: Double?
                if (_stmt.isNull(4)) {
                    _tmpValue = null
                } else {
                    _tmpValue = _stmt.getDouble(4)
                }
                val _tmpStatus: DealStatus?
                if (_stmt.isNull(5)) {
                    _tmpStatus = null
                } else {
                    // dao.readStatus receives only non-NULL status text; a NULL column keeps the
                    // status null.
                    _tmpStatus = dao.readStatus(_stmt.getText(5))
                }
                val _tmpCurrency: String?
                if (_stmt.isNull(6)) {
                    _tmpCurrency = null
                } else {
                    _tmpCurrency = _stmt.getText(6)
                }
                val _tmpAddTime: String?
                if (_stmt.isNull(7)) {
                    _tmpAddTime = null
                } else {
                    _tmpAddTime = _stmt.getText(7)
                }
                val _tmpHasNotes: Boolean
                val _tmp: Int
                // Columns 8, 11 and 12 are read without an isNull check: a NULL is read as 0 and
                // becomes false, and any nonzero value, such as 5, becomes true.
                _tmp = _stmt.getLong(8).toInt()
                _tmpHasNotes = _tmp != 0
                val _tmpNextActivity: String?
                if (_stmt.isNull(9)) {
                    _tmpNextActivity = null
                } else {
                    _tmpNextActivity = _stmt.getText(9)
                }
                val _tmpLastNoteContent: String?
                if (_stmt.isNull(10)) {
                    _tmpLastNoteContent = null
                } else {
                    _tmpLastNoteContent = _stmt.getText(10)
                }
                val _tmpHasProduct: Boolean
                val _tmp_1: Int
                _tmp_1 = _stmt.getLong(11).toInt()
                _tmpHasProduct = _tmp_1 != 0
                val _tmpHasFiles: Boolean
                val _tmp_2: Int
                _tmp_2 = _stmt.getLong(12).toInt()
                _tmpHasFiles = _tmp_2 != 0
                // The constructor takes its arguments by position, not column order: hasNotes (8),
                // then hasProduct (11), last note (10), next activity (9) and hasFiles (12).
                _item = DealLeadResult(
                    _tmpLocalId,
                    _tmpTitle,
                    _tmpPersonName,
                    _tmpOrganizationName,
                    _tmpValue,
                    _tmpStatus,
                    _tmpCurrency,
                    _tmpAddTime,
                    _tmpHasNotes,
                    _tmpHasProduct,
                    _tmpLastNoteContent,
                    _tmpNextActivity,
                    _tmpHasFiles
                )
                _result.add(_item)
            }
            return _result
        } finally {
            _stmt.close()
        }
    }

    override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int): List<DealLeadResult> {
        // Passing true, false gives a read-only connection without a transaction, enough for a
        // single pass. itemCount is ignored because limitOffsetQuery already holds the page's
        // limit and offset.
        return performSuspending(dao.__db, true, false) { _connection : SQLiteConnection ->
            return@performSuspending readDealSummaries(limitOffsetQuery, dao, _connection)
        }
    }
}
