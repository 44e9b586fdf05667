package app.customfields2

import androidx.room.H_2
import androidx.room.T_2
import androidx.room.util.b_2
import androidx.room.util.n_2
import sqlite.d_2

public class FilterPagingSource(
    sourceQuery: T_2,
    private val activityDao: ActivityDao,
    db: H_2,
    vararg tables: String,
) : androidx.room.paging.d_2<FilterState>(sourceQuery, db, *tables) {
  @Suppress("UNCHECKED_CAST")
  protected override suspend fun b(limitOffsetQuery: T_2, itemCount: Int): List<FilterState> = b_2.e(activityDao.__db, true, false) { _connection ->
    val _stmt: d_2 = _connection.C1(limitOffsetQuery.f())
    limitOffsetQuery.e().invoke(_stmt)
    try {
      // Columns map to fields as follows: filterName to query, filterType to count, filterId to
      // label, filterIcon to key. No -1 checks follow, so every row reads all four columns.
      val _columnIndexOfQuery: Int = n_2.d(_stmt, "filterName")
      val _columnIndexOfCount: Int = n_2.d(_stmt, "filterType")
      val _columnIndexOfLabel: Int = n_2.d(_stmt, "filterId")
      val _columnIndexOfKey: Int = n_2.d(_stmt, "filterIcon")
      val _result: MutableList<FilterState> = ArrayList<FilterState>()
      while (_stmt.x1()) {
        val _item: FilterState
        val _tmpQuery: String
        // filterName has no null branch, unlike filterId and filterIcon.
        _tmpQuery = _stmt.k1(_columnIndexOfQuery)
        val _tmpCount: Int
        // toInt() keeps only the low 32 bits of the stored value.
        _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
        val _tmpLabel: String?
        if (_stmt.isNull(_columnIndexOfLabel)) {
          _tmpLabel = null
        } else {
          _tmpLabel = _stmt.k1(_columnIndexOfLabel)
        }
        val _tmpKey: String?
        if (_stmt.isNull(_columnIndexOfKey)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.k1(_columnIndexOfKey)
        }
        _item = FilterState()
        _item.setQuery(_tmpQuery)
        _item.setCount(_tmpCount)
        _item.setLabel(_tmpLabel)
        _item.setKey(_tmpKey)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }
}
