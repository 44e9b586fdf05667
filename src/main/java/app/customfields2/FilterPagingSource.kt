/*
 * Turns each page of filter rows into FilterState objects, reading four columns by name inside a
 * read-only database call that opens no transaction. Column filterName fills query, filterType
 * fills count, filterId fills label, and filterIcon fills key.
 */
package app.customfields2

import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.sqlite.SQLiteStatement

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
internal class FilterPagingSource(
    sourceQuery: RoomRawQuery,
    private val activityDao: ConfigDaoImpl,
    db: RoomDatabase,
    vararg tables: String,
) : androidx.room.paging.LimitOffsetPagingSource<FilterState>(sourceQuery, db, *tables) {
  /**
   * getColumnIndexOrThrow makes the whole page fail when any of the four columns is missing,
   * instead of skipping that field.
   */
  @Suppress("UNCHECKED_CAST")
  protected override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int): List<FilterState> = performSuspending(activityDao.__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
    limitOffsetQuery.getBindingFunction().invoke(_stmt)
    try {
      val _columnIndexOfQuery: Int = getColumnIndexOrThrow(_stmt, "filterName")
      val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "filterType")
      val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "filterId")
      val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "filterIcon")
      val _result: MutableList<FilterState> = ArrayList<FilterState>()
      while (_stmt.step()) {
        val _item: FilterState
        val _tmpQuery: String
        // filterName and filterType are read without NULL checks into non-null values, while
        // filterId and filterIcon keep NULL as null.
        _tmpQuery = _stmt.getText(_columnIndexOfQuery)
        val _tmpCount: Int
        // The stored integer is narrowed to Int, keeping only its low 32 bits.
        _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
        val _tmpLabel: String?
        if (_stmt.isNull(_columnIndexOfLabel)) {
          _tmpLabel = null
        } else {
          _tmpLabel = _stmt.getText(_columnIndexOfLabel)
        }
        val _tmpKey: String?
        if (_stmt.isNull(_columnIndexOfKey)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getText(_columnIndexOfKey)
        }
        _item = FilterState()
        _item.query = _tmpQuery
        _item.count = _tmpCount
        _item.label = _tmpLabel
        _item.key = _tmpKey
        _result.add(_item)
      }
      _result
    } finally {
      // The statement is closed whether the rows convert or an exception leaves the try block.
      _stmt.close()
    }
  }
}
