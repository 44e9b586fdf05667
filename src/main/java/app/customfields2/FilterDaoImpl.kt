/*
 * Implements the filter DAO with Room over the `filters` table. Two statement adapters built in
 * init handle whole-entity insert and update. Each query method prepares its own SQLite statement
 * inside performBlocking, binds arguments by 1-based index, steps it and closes it in a finally
 * block. Rows are read back into FilterRoom by column name, and the FilterType2 enum is stored as
 * its name text, converted both ways by the two private helpers. Reads run read-only without a
 * transaction, and writes run in a transaction.
 */
package app.customfields2

import androidx.room.RoomDatabase
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import filter.FilterRoom
import com.jalvolor.models.Filter
import kotlin.reflect.KClass
import androidx.sqlite.SQLiteStatement

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
public class FilterDaoImpl(
  private val __db: RoomDatabase,
) : NamedRecordDao() {
  /**
   * Uses INSERT OR IGNORE, so a row that would break a key or constraint is skipped rather than
   * overwriting the existing row.
   */
  private val __insertionAdapterOfFilterRoom: EntityInsertAdapter<FilterRoom>

  private val __updateAdapterOfFilterRoom: EntityDeleteOrUpdateAdapter<FilterRoom>
  init {
    this.__insertionAdapterOfFilterRoom = object : EntityInsertAdapter<FilterRoom>() {
      protected override fun createQuery(): String {
        return "INSERT OR IGNORE INTO `filters` (`localId`,`remoteId`,`isActive`,`isPrivate`,`name`,`type`) VALUES (?,?,?,?,?,?)"
      }

      // Placeholders follow the column list: id goes to localId and altId to remoteId, with a null
      // id bound as SQL NULL. Booleans are stored as 1 or 0, so isActive=true binds 1.
      protected override fun bind(statement: SQLiteStatement, entity: FilterRoom) {
        val _tmpId: Long? = entity.id
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
        val _tmpAltId: Long? = entity.altId
        if (_tmpAltId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpAltId)
        }
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmp_1: Int = if (entity.isPrivate) 1 else 0
        statement.bindLong(4, _tmp_1.toLong())
        statement.bindText(5, entity.name)
        statement.bindText(6, __FilterType2_String(entity.type))
      }
    }
    this.__updateAdapterOfFilterRoom = object : EntityDeleteOrUpdateAdapter<FilterRoom>() {
      protected override fun createQuery(): String {
        // UPDATE OR IGNORE skips a row whose new values would break a constraint, with no error
        // raised.
        return "UPDATE OR IGNORE `filters` SET `localId` = ?,`remoteId` = ?,`isActive` = ?,`isPrivate` = ?,`name` = ?,`type` = ? WHERE `localId` = ?"
      }

      protected override fun bind(statement: SQLiteStatement, entity: FilterRoom) {
        val _tmpId: Long? = entity.id
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
        val _tmpAltId: Long? = entity.altId
        if (_tmpAltId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpAltId)
        }
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmp_1: Int = if (entity.isPrivate) 1 else 0
        statement.bindLong(4, _tmp_1.toLong())
        statement.bindText(5, entity.name)
        statement.bindText(6, __FilterType2_String(entity.type))
        // The seventh placeholder is the WHERE key, so the row is matched by the entity's own id.
        // A null id binds NULL, and `localId = NULL` is never true, so nothing is updated.
        val _tmpId_1: Long? = entity.id
        if (_tmpId_1 == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpId_1)
        }
      }
    }
  }

  /**
   * Returns the localId of the first row stepped for this remoteId, or null when no row matches.
   * If several rows share the remoteId, there is no ORDER BY, so which one comes back is not
   * fixed.
   */
  public override fun findLocalId(remoteId: Long): Long? = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT localId FROM filters WHERE remoteId=?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, remoteId)
      val _result: Long?
      if (_stmt.step()) {
        val _tmp: Long?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0)
        }
        _result = _tmp
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every row, inactive ones included, unlike getAll, which reads only active rows.
   */
  public override fun deleteAll(): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM filters "
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes all rows carrying this remoteId. If none match, the statement changes nothing and no
   * error is raised.
   */
  public override fun deleteByRemoteId(remoteId: Long): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM filters WHERE  remoteId=?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, remoteId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns only rows with isActive=1, ordered by name ascending, and an empty list when none
   * qualify. Column indexes are looked up once before the loop. getColumnIndexOrThrow throws if a
   * column is missing.
   */
  public override fun getAll(): List<FilterRoom> = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM filters WHERE isActive=1 ORDER BY name ASC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "localId")
      val _columnIndexOfAltId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
      val _columnIndexOfIsPrivate: Int = getColumnIndexOrThrow(_stmt, "isPrivate")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _result: MutableList<FilterRoom> = mutableListOf<FilterRoom>()
      while (_stmt.step()) {
        val _item: FilterRoom
        val _tmpId: Long?
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpId = null
        } else {
          _tmpId = _stmt.getLong(_columnIndexOfId)
        }
        val _tmpAltId: Long?
        if (_stmt.isNull(_columnIndexOfAltId)) {
          _tmpAltId = null
        } else {
          _tmpAltId = _stmt.getLong(_columnIndexOfAltId)
        }
        val _tmpIsActive: Boolean
        // Any nonzero stored value reads as true, so 1 maps to true and 0 to false.
        _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt() != 0
        val _tmpIsPrivate: Boolean
        _tmpIsPrivate = _stmt.getLong(_columnIndexOfIsPrivate).toInt() != 0
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpType: Filter.FilterType2
        // Stored text that matches no enum name throws IllegalArgumentException, which aborts the
        // whole read instead of skipping the row.
        _tmpType = __FilterType2_fromString(_stmt.getText(_columnIndexOfType))
        _item = FilterRoom(_tmpId,_tmpAltId,_tmpIsActive,_tmpIsPrivate,_tmpName,_tmpType)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Works like getAll but also filters on the type column. The enum is bound as its name text, for
   * example PEOPLE binds "PEOPLE".
   */
  public override fun getByType(type: Filter.FilterType2): List<FilterRoom> = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM filters WHERE isActive=1 AND type=? ORDER BY name ASC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, __FilterType2_String(type))
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "localId")
      val _columnIndexOfAltId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
      val _columnIndexOfIsPrivate: Int = getColumnIndexOrThrow(_stmt, "isPrivate")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _result: MutableList<FilterRoom> = mutableListOf<FilterRoom>()
      while (_stmt.step()) {
        val _item: FilterRoom
        val _tmpId: Long?
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpId = null
        } else {
          _tmpId = _stmt.getLong(_columnIndexOfId)
        }
        val _tmpAltId: Long?
        if (_stmt.isNull(_columnIndexOfAltId)) {
          _tmpAltId = null
        } else {
          _tmpAltId = _stmt.getLong(_columnIndexOfAltId)
        }
        val _tmpIsActive: Boolean
        _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt() != 0
        val _tmpIsPrivate: Boolean
        _tmpIsPrivate = _stmt.getLong(_columnIndexOfIsPrivate).toInt() != 0
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpType: Filter.FilterType2
        _tmpType = __FilterType2_fromString(_stmt.getText(_columnIndexOfType))
        _item = FilterRoom(_tmpId,_tmpAltId,_tmpIsActive,_tmpIsPrivate,_tmpName,_tmpType)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the row id that insertAndReturnId reports. With OR IGNORE, a skipped insert writes
   * nothing.
   */
  public override fun insertEntity(entity: FilterRoom): Long = performBlocking(__db, false, true) { _connection ->
    __insertionAdapterOfFilterRoom.insertAndReturnId(_connection, entity)
  }

  /**
   * Delegates to the update adapter, which matches the row by the entity's localId.
   */
  public override fun updateEntity(entity: FilterRoom): Unit = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfFilterRoom.handle(_connection, entity)
  }

  /**
   * Rewrites four columns on every row with the given remoteId and leaves localId and remoteId
   * unchanged. This is a plain UPDATE, so a constraint conflict raises an error here instead of
   * being ignored as in updateEntity.
   */
  public override fun updateFields(
    remoteId: Long,
    isActive: Boolean,
    isPrivate: Boolean,
    name: String,
    type: Filter.FilterType2,
  ): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "\n        UPDATE filters SET\n            isActive = ?,\n            isPrivate = ?,\n            name = ?,\n            type = ?\n            WHERE remoteId = ?\n    "
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Booleans are bound as 1 or 0 to match how the adapters store them.
      val _tmp: Int = if (isActive) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      val _tmp_1: Int = if (isPrivate) 1 else 0
      _stmt.bindLong(_argIndex, _tmp_1.toLong())
      _argIndex = 3
      _stmt.bindText(_argIndex, name)
      _argIndex = 4
      _stmt.bindText(_argIndex, __FilterType2_String(type))
      _argIndex = 5
      _stmt.bindLong(_argIndex, remoteId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The exhaustive `when` means a new FilterType2 constant will not compile until it gets a stored
   * name here.
   */
  private fun __FilterType2_String(_value: Filter.FilterType2): String {
    val _tmp: String = when(_value) {
      Filter.FilterType2.DEALS -> "DEALS"
      Filter.FilterType2.LEADS -> "LEADS"
      Filter.FilterType2.ORGANIZATIONS -> "ORGANIZATIONS"
      Filter.FilterType2.PEOPLE -> "PEOPLE"
      Filter.FilterType2.GUESTS -> "GUESTS"
      Filter.FilterType2.PRODUCTS -> "PRODUCTS"
      Filter.FilterType2.ALL -> "ALL"
      Filter.FilterType2.NONE -> "NONE"
    }
    return _tmp
  }

  /**
   * Must stay the exact reverse of __FilterType2_String. Matching is exact and case-sensitive, so
   * "people" throws.
   */
  private fun __FilterType2_fromString(_value: String): Filter.FilterType2 {
    val _tmp: Filter.FilterType2
    when (_value) {
      "DEALS" -> _tmp = Filter.FilterType2.DEALS
      "LEADS" -> _tmp = Filter.FilterType2.LEADS
      "ORGANIZATIONS" -> _tmp = Filter.FilterType2.ORGANIZATIONS
      "PEOPLE" -> _tmp = Filter.FilterType2.PEOPLE
      "GUESTS" -> _tmp = Filter.FilterType2.GUESTS
      "PRODUCTS" -> _tmp = Filter.FilterType2.PRODUCTS
      "ALL" -> _tmp = Filter.FilterType2.ALL
      "NONE" -> _tmp = Filter.FilterType2.NONE
      else -> {
        throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
      }
    }
    return _tmp
  }

  public companion object {
    /**
     * Returns an empty list, so no table classes are declared as required.
     */
    public fun getRequiredTables(): List<KClass<*>> = emptyList()
  }
}
