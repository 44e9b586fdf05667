/*
 * Reads and writes lead filter rows in the lead_filters table through a RoomDatabase. The two
 * writes, a prebuilt insert adapter and a delete statement, run through performBlocking as
 * writable transactions; the two lookups run read-only without a transaction. Each lookup prepares
 * a statement, binds its arguments, resolves columns by name, maps at most one row into a
 * LeadFilterRoom and closes the statement in finally. The shared StatusEnumConverter turns
 * FilterScope into text on insert and when binding a lookup, and back on read, so both directions
 * must agree for lookups by type to match.
 */
package app.customfields2

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.jalvolor.models.FilterScope
import com.jalvolor.room.StatusEnumConverter
import com.jalvolor.room.entities.lead.LeadFilterRoom
import kotlin.reflect.KClass

internal class LeadFilterDao_Impl(
  __db: RoomDatabase,
) : LeadFilterDao {
  /**
   * Converts `FilterScope` to and from text. The type is required on read.
   */
  private val converters: StatusEnumConverter = StatusEnumConverter()

  private val __db: RoomDatabase

  /**
   * Built once in init and reused by saveFilters; binds the four LeadFilterRoom fields in the same
   * order as the column list of its statement.
   */
  private val __upsertAdapterOfLeadFilterRoom: EntityInsertAdapter<LeadFilterRoom>

  init {
    this.__db = __db
    this.__upsertAdapterOfLeadFilterRoom = object : EntityInsertAdapter<LeadFilterRoom>() {
      protected override fun createQuery(): String {
        // `nullif(?, 0)` stores a `localId` of 0 as NULL, so 0 means "no id yet" and SQLite
        // assigns one. Any other value that is already stored aborts the insert.
        return "INSERT OR ABORT INTO `lead_filters` (`localId`,`jalvolorId`,`graphQLId`,`type`) VALUES (nullif(?, 0),?,?,?)"
      }

      protected override fun bind(statement: SQLiteStatement, entity: LeadFilterRoom) {
        statement.bindLong(1, entity.localId)
        val _tmpJalvolorId: Long? = entity.jalvolorId
        if (_tmpJalvolorId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpJalvolorId)
        }
        val _tmpGraphQLId: String? = entity.graphQLId
        if (_tmpGraphQLId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpGraphQLId)
        }
        // If the converter yields null for the type, the column is stored as NULL, and any later
        // lookup that reaches this row throws instead of returning it.
        val _tmp: String? = converters.toDbValue(entity.type)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp)
        }
      }
    }
  }

  /**
   * The whole list is inserted in one write transaction, so if one row aborts on a stored localId,
   * the exception ends the transaction and none of the batch is kept; an empty list writes
   * nothing.
   */
  public override fun saveFilters(filters: List<LeadFilterRoom>): Unit = performBlocking(__db, false, true) { _connection ->
    __upsertAdapterOfLeadFilterRoom.insert(_connection, filters)
  }

  /**
   * Removes every row in one write transaction. The boolean from step is not used, since a DELETE
   * produces no result rows.
   */
  public override fun clearFilters(): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM lead_filters"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Read-only, no transaction. Returns the first row matching both jalvolorId and the converted
   * type, or null when none matches; with several matches only the first row stepped is used, and
   * no ORDER BY fixes which one.
   */
  public override fun getByJalvolorIdAndType(jalvolorId: Long, type: FilterScope):
      LeadFilterRoom? {
    val _sql: String = "SELECT * FROM lead_filters WHERE jalvolorId = ? AND type = ?"
    return performBlocking(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, jalvolorId)
      _argIndex = 2
      // The type goes through the same converter as on insert so the stored text compares equal;
      // if the conversion gives null, `type = NULL` matches no row in SQL and the method returns
      // null.
      val _tmp: String? = converters.toDbValue(type)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      // Columns are found by name because the query uses SELECT *; a missing column throws here
      // rather than reading from a wrong index.
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
      val _columnIndexOfJalvolorId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
      val _columnIndexOfGraphQLId: Int = getColumnIndexOrThrow(_stmt, "graphQLId")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _result: LeadFilterRoom?
      if (_stmt.step()) {
        val _tmpLocalId: Long
        _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
        val _tmpJalvolorId: Long?
        if (_stmt.isNull(_columnIndexOfJalvolorId)) {
          _tmpJalvolorId = null
        } else {
          _tmpJalvolorId = _stmt.getLong(_columnIndexOfJalvolorId)
        }
        val _tmpGraphQLId: String?
        if (_stmt.isNull(_columnIndexOfGraphQLId)) {
          _tmpGraphQLId = null
        } else {
          _tmpGraphQLId = _stmt.getText(_columnIndexOfGraphQLId)
        }
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfType)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfType)
        }
        // A NULL column, or text the converter maps to null, hits error(), which throws
        // IllegalStateException, so one bad row fails the whole lookup rather than yielding null.
        val _tmpType: FilterScope? = converters.fromDbValue(_tmp_1)
        if (_tmpType == null) {
          error("Expected NON-NULL 'com.jalvolor.models.FilterScope', but it was NULL.")
        }
        _result = LeadFilterRoom(_tmpLocalId, _tmpJalvolorId, _tmpGraphQLId, _tmpType)
      } else {
        _result = null
      }
      // Returning from inside try still runs finally, so the statement is closed on both the
      // return path and the error path.
      return@performBlocking _result
    } finally {
      _stmt.close()
    }
    }
  }

  /**
   * Same mapping as getByJalvolorIdAndType but filtered only by jalvolorId; if several types share
   * one jalvolorId, the row returned is whichever SQLite steps to first.
   */
  public override fun getByJalvolorId(jalvolorId: Long): LeadFilterRoom? {
    val _sql: String = "SELECT * FROM lead_filters WHERE jalvolorId = ?"
    return performBlocking(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, jalvolorId)
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
      val _columnIndexOfJalvolorId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
      val _columnIndexOfGraphQLId: Int = getColumnIndexOrThrow(_stmt, "graphQLId")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _result: LeadFilterRoom?
      if (_stmt.step()) {
        val _tmpLocalId: Long
        _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
        val _tmpJalvolorId: Long?
        if (_stmt.isNull(_columnIndexOfJalvolorId)) {
          _tmpJalvolorId = null
        } else {
          _tmpJalvolorId = _stmt.getLong(_columnIndexOfJalvolorId)
        }
        val _tmpGraphQLId: String?
        if (_stmt.isNull(_columnIndexOfGraphQLId)) {
          _tmpGraphQLId = null
        } else {
          _tmpGraphQLId = _stmt.getText(_columnIndexOfGraphQLId)
        }
        val _tmp: String?
        if (_stmt.isNull(_columnIndexOfType)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(_columnIndexOfType)
        }
        val _tmpType: FilterScope? = converters.fromDbValue(_tmp)
        if (_tmpType == null) {
          error("Expected NON-NULL 'com.jalvolor.models.FilterScope', but it was NULL.")
        }
        _result = LeadFilterRoom(_tmpLocalId, _tmpJalvolorId, _tmpGraphQLId, _tmpType)
      } else {
        _result = null
      }
      return@performBlocking _result
    } finally {
      _stmt.close()
    }
    }
  }

  public companion object {
    /**
     * Returns an empty list: no converter types need to be supplied from outside, because this
     * class creates its converter as a field.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
