/*
 * Turns each row of a paged deal query into a DealLeadResult by reading columns at fixed positions
 * instead of looking them up by name. LimitOffsetPagingSource builds the page query and calls
 * convertRows for each load. The rows are read on the DAO's database through a read-only
 * connection, outside a transaction. Status text becomes a DealStatus through the DAO's converter,
 * and integer flags become booleans. The prepared statement is closed in every case, including
 * when a row fails to convert.
 */
package app.customfields2

import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.dortelin.DealLeadResult
import com.jalvolor.models.DealStatus

/**
 * Paging source that maps deal rows to [DealLeadResult], reading the columns by their fixed position.
 */
public class RowsPagingSource(
  query: RoomRawQuery,
  private val dao: DealDao2,
  database: RoomDatabase,
  tables: Array<String>,
) : LimitOffsetPagingSource<DealLeadResult>(query, database, *tables) {
  /**
   * The paging base passes a query already limited to one page, so this method only steps through
   * the rows it gets and keeps their order.
   */
  protected override suspend fun convertRows(tempQuery: RoomRawQuery, itemCount: Int): List<DealLeadResult> = performSuspending(dao.__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(tempQuery.sql)
    // Copies the original query's arguments into the freshly prepared statement; without this, the
    // placeholders would stay unbound when the first step runs.
    tempQuery.getBindingFunction().invoke(_stmt)
    try {
      // These positions must match the column order of the SELECT behind the query, because
      // nothing checks names; reordering or inserting a column there would put values into the
      // wrong fields with no error.
      val _cursorIndexOfLocalId: Int = 0
      val _cursorIndexOfCurrency: Int = 1
      val _cursorIndexOfNextActivityDate: Int = 2
      val _cursorIndexOfNextActivityTime: Int = 3
      val _cursorIndexOfRealValue: Int = 4
      val _cursorIndexOfStatus: Int = 5
      val _cursorIndexOfOrgName: Int = 6
      val _cursorIndexOfPersonName: Int = 7
      val _cursorIndexOfTasksCount: Int = 8
      val _cursorIndexOfRottenTime: Int = 9
      val _cursorIndexOfTitle: Int = 10
      val _cursorIndexOfHasActivityAssigned: Int = 11
      val _cursorIndexOfDirtyState: Int = 13
      val _result: MutableList<DealLeadResult> = mutableListOf()
      while (_stmt.step()) {
        val _item: DealLeadResult
        val _tmpLocalId: Long
        _tmpLocalId = _stmt.getLong(_cursorIndexOfLocalId)
        val _tmpCurrency: String?
        if (_stmt.isNull(_cursorIndexOfCurrency)) {
          _tmpCurrency = null
        } else {
          _tmpCurrency = _stmt.getText(_cursorIndexOfCurrency)
        }
        val _tmpNextActivityDate: String?
        if (_stmt.isNull(_cursorIndexOfNextActivityDate)) {
          _tmpNextActivityDate = null
        } else {
          _tmpNextActivityDate = _stmt.getText(_cursorIndexOfNextActivityDate)
        }
        val _tmpNextActivityTime: String?
        if (_stmt.isNull(_cursorIndexOfNextActivityTime)) {
          _tmpNextActivityTime = null
        } else {
          _tmpNextActivityTime = _stmt.getText(_cursorIndexOfNextActivityTime)
        }
        val _tmpRealValue: Double?
        if (_stmt.isNull(_cursorIndexOfRealValue)) {
          _tmpRealValue = null
        } else {
          _tmpRealValue = _stmt.getDouble(_cursorIndexOfRealValue)
        }
        val _tmpStatus: DealStatus?
        if (_stmt.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null
        } else {
          // Stored text goes through the DAO's status converter; a NULL column skips the converter
          // and gives a null status.
          _tmpStatus = dao.__dealStatusTypeConverter_statusMapToKt(_stmt.getText(_cursorIndexOfStatus))
        }
        val _tmpOrgName: String?
        if (_stmt.isNull(_cursorIndexOfOrgName)) {
          _tmpOrgName = null
        } else {
          _tmpOrgName = _stmt.getText(_cursorIndexOfOrgName)
        }
        val _tmpPersonName: String?
        if (_stmt.isNull(_cursorIndexOfPersonName)) {
          _tmpPersonName = null
        } else {
          _tmpPersonName = _stmt.getText(_cursorIndexOfPersonName)
        }
        val _tmpTasksCount: Boolean
        val _tmp: Int
        // Read as an integer and turned into a flag: any nonzero value counts as true, so 3 gives
        // true and 0 gives false.
        _tmp = _stmt.getLong(_cursorIndexOfTasksCount).toInt()
        _tmpTasksCount = _tmp != 0
        val _tmpRottenTime: String?
        if (_stmt.isNull(_cursorIndexOfRottenTime)) {
          _tmpRottenTime = null
        } else {
          _tmpRottenTime = _stmt.getText(_cursorIndexOfRottenTime)
        }
        val _tmpTitle: String?
        if (_stmt.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null
        } else {
          _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
        }
        val _tmpHasActivityAssigned: Boolean
        val _tmp_1: Int
        // Same integer-to-flag rule as above: 1 means true and 0 means false.
        _tmp_1 = _stmt.getLong(_cursorIndexOfHasActivityAssigned).toInt()
        _tmpHasActivityAssigned = _tmp_1 != 0
        val _tmpDirtyState: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_cursorIndexOfDirtyState).toInt()
        _tmpDirtyState = _tmp_2 != 0
        // The constructor takes its arguments in a different order from the column reads: dirty
        // state comes right after the tasks flag, then title, rotten time and the activity flag,
        // so edits here must follow the constructor's order.
        _item = DealLeadResult(_tmpLocalId, _tmpCurrency, _tmpNextActivityDate, _tmpNextActivityTime, _tmpRealValue, _tmpStatus, _tmpOrgName, _tmpPersonName, _tmpTasksCount, _tmpDirtyState, _tmpTitle, _tmpRottenTime, _tmpHasActivityAssigned)
        _result.add(_item)
      }
      _result
    } finally {
      // Runs even if a converter throws partway through a page, so the statement is always
      // released.
      _stmt.close()
    }
  }
}
