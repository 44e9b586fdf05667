package app.customfields2

import androidx.room.H_2
import androidx.room.h_2
import androidx.room.j_2
import androidx.room.util.n_2
import filter.FilterRoom
import com.jalvolor.models.Filter
import kotlin.reflect.KClass
import sqlite.d_2

/**
 * Storage for filters in the filters table. Booleans are stored as 0/1 integers and the type as
 * its enum constant name.
 */
public class FilterDaoImpl(
  private val __db: H_2,
) : NamedRecordDao() {
  private val __insertionAdapterOfFilterRoom: j_2<FilterRoom>

  private val __updateAdapterOfFilterRoom: h_2<FilterRoom>
  init {
    this.__insertionAdapterOfFilterRoom = object : j_2<FilterRoom>() {
      // INSERT OR IGNORE means a row that breaks a table constraint is skipped silently instead of
      // raising an error.
      protected override fun b(): String {
        return "INSERT OR IGNORE INTO `filters` (`localId`,`remoteId`,`isActive`,`isPrivate`,`name`,`type`) VALUES (?,?,?,?,?,?)"
      }

      protected override fun a(statement: d_2, entity: FilterRoom) {
        val _tmpId: Long? = entity.id
        // A null id binds SQL NULL, not zero.
        if (_tmpId == null) {
          statement.l(1)
        } else {
          statement.i(1, _tmpId)
        }
        val _tmpAltId: Long? = entity.altId
        if (_tmpAltId == null) {
          statement.l(2)
        } else {
          statement.i(2, _tmpAltId)
        }
        // Booleans are written as 1 or 0 and read back as any non-zero value meaning true.
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.i(3, _tmp.toLong())
        val _tmp_1: Int = if (entity.isPrivate) 1 else 0
        statement.i(4, _tmp_1.toLong())
        statement.P(5, entity.name)
        // The stored text must be one that __FilterType2_fromString accepts, or later reads of
        // this row throw.
        statement.P(6, __FilterType2_String(entity.type))
      }
    }
    this.__updateAdapterOfFilterRoom = object : h_2<FilterRoom>() {
      protected override fun b(): String {
        // UPDATE OR IGNORE skips a row whose new values would break a constraint, leaving it as it
        // was.
        return "UPDATE OR IGNORE `filters` SET `localId` = ?,`remoteId` = ?,`isActive` = ?,`isPrivate` = ?,`name` = ?,`type` = ? WHERE `localId` = ?"
      }

      protected override fun a(statement: d_2, entity: FilterRoom) {
        val _tmpId: Long? = entity.id
        if (_tmpId == null) {
          statement.l(1)
        } else {
          statement.i(1, _tmpId)
        }
        val _tmpAltId: Long? = entity.altId
        if (_tmpAltId == null) {
          statement.l(2)
        } else {
          statement.i(2, _tmpAltId)
        }
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.i(3, _tmp.toLong())
        val _tmp_1: Int = if (entity.isPrivate) 1 else 0
        statement.i(4, _tmp_1.toLong())
        statement.P(5, entity.name)
        statement.P(6, __FilterType2_String(entity.type))
        // The seventh parameter is the WHERE key, bound from the same id. A null id binds NULL,
        // and `localId = NULL` is never true, so nothing is updated.
        val _tmpId_1: Long? = entity.id
        if (_tmpId_1 == null) {
          statement.l(7)
        } else {
          statement.i(7, _tmpId_1)
        }
      }
    }
  }

  /**
   * Returns null both when no row has this remoteId and when the matching row's localId is NULL.
   * If several rows match, only the first row read is used.
   */
  public override fun findLocalId(remoteId: Long): Long? = androidx.room.util.b_2.d(__db, true, false) { _connection ->
    val _sql: String = "SELECT localId FROM filters WHERE remoteId=?"
    val _stmt: d_2 = _connection.C1(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.i(_argIndex, remoteId)
      val _result: Long?
      if (_stmt.x1()) {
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
      // Closing in finally releases the statement even if binding or reading throws.
      _stmt.close()
    }
  }

  /**
   * Has no WHERE clause, so inactive rows are removed too.
   */
  public override fun deleteAll(): Unit = androidx.room.util.b_2.d(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM filters "
    val _stmt: d_2 = _connection.C1(_sql)
    try {
      _stmt.x1()
    } finally {
      _stmt.close()
    }
  }

  public override fun deleteByRemoteId(remoteId: Long): Unit = androidx.room.util.b_2.d(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM filters WHERE  remoteId=?"
    val _stmt: d_2 = _connection.C1(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.i(_argIndex, remoteId)
      _stmt.x1()
    } finally {
      _stmt.close()
    }
  }

  public override fun getAll(): List<FilterRoom> = androidx.room.util.b_2.d(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM filters WHERE isActive=1 ORDER BY name ASC"
    val _stmt: d_2 = _connection.C1(_sql)
    try {
      // Column positions are looked up by name once, before the loop, and reused for every row.
      val _columnIndexOfId: Int = n_2.d(_stmt, "localId")
      val _columnIndexOfAltId: Int = n_2.d(_stmt, "remoteId")
      val _columnIndexOfIsActive: Int = n_2.d(_stmt, "isActive")
      val _columnIndexOfIsPrivate: Int = n_2.d(_stmt, "isPrivate")
      val _columnIndexOfName: Int = n_2.d(_stmt, "name")
      val _columnIndexOfType: Int = n_2.d(_stmt, "type")
      val _result: MutableList<FilterRoom> = mutableListOf<FilterRoom>()
      while (_stmt.x1()) {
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
        _tmpName = _stmt.k1(_columnIndexOfName)
        val _tmpType: Filter.FilterType2
        // A stored type string outside the known names throws IllegalArgumentException, which
        // aborts the whole read rather than skipping the row.
        _tmpType = __FilterType2_fromString(_stmt.k1(_columnIndexOfType))
        _item = FilterRoom(_tmpId,_tmpAltId,_tmpIsActive,_tmpIsPrivate,_tmpName,_tmpType)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override fun getByType(type: Filter.FilterType2): List<FilterRoom> = androidx.room.util.b_2.d(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM filters WHERE isActive=1 AND type=? ORDER BY name ASC"
    val _stmt: d_2 = _connection.C1(_sql)
    try {
      var _argIndex: Int = 1
      // The type is bound as its constant name, the same text the adapters write.
      _stmt.P(_argIndex, __FilterType2_String(type))
      val _columnIndexOfId: Int = n_2.d(_stmt, "localId")
      val _columnIndexOfAltId: Int = n_2.d(_stmt, "remoteId")
      val _columnIndexOfIsActive: Int = n_2.d(_stmt, "isActive")
      val _columnIndexOfIsPrivate: Int = n_2.d(_stmt, "isPrivate")
      val _columnIndexOfName: Int = n_2.d(_stmt, "name")
      val _columnIndexOfType: Int = n_2.d(_stmt, "type")
      val _result: MutableList<FilterRoom> = mutableListOf<FilterRoom>()
      while (_stmt.x1()) {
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
        _tmpName = _stmt.k1(_columnIndexOfName)
        val _tmpType: Filter.FilterType2
        _tmpType = __FilterType2_fromString(_stmt.k1(_columnIndexOfType))
        _item = FilterRoom(_tmpId,_tmpAltId,_tmpIsActive,_tmpIsPrivate,_tmpName,_tmpType)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override fun insertEntityRow(entity: FilterRoom): Long = androidx.room.util.b_2.d(__db, false, true) { _connection ->
    __insertionAdapterOfFilterRoom.e(_connection, entity)
  }

  public override fun updateEntity(entity: FilterRoom): Unit = androidx.room.util.b_2.d(__db, false, true) { _connection ->
    __updateAdapterOfFilterRoom.c(_connection, entity)
  }

  /**
   * Matches rows by remoteId, not localId, so every row sharing that remoteId is changed and
   * localId stays as it was. If no row matches, nothing happens.
   */
  public override fun updateFields(
    remoteId: Long,
    isActive: Boolean,
    isPrivate: Boolean,
    name: String,
    type: Filter.FilterType2,
  ): Unit = androidx.room.util.b_2.d(__db, false, true) { _connection ->
    val _sql: String = "\n        UPDATE filters SET\n            isActive = ?,\n            isPrivate = ?,\n            name = ?,\n            type = ?\n            WHERE remoteId = ?\n    "
    val _stmt: d_2 = _connection.C1(_sql)
    try {
      // Bind positions 1 to 5 must follow the placeholder order in the SQL above.
      var _argIndex: Int = 1
      val _tmp: Int = if (isActive) 1 else 0
      _stmt.i(_argIndex, _tmp.toLong())
      _argIndex = 2
      val _tmp_1: Int = if (isPrivate) 1 else 0
      _stmt.i(_argIndex, _tmp_1.toLong())
      _argIndex = 3
      _stmt.P(_argIndex, name)
      _argIndex = 4
      _stmt.P(_argIndex, __FilterType2_String(type))
      _argIndex = 5
      _stmt.i(_argIndex, remoteId)
      _stmt.x1()
    } finally {
      _stmt.close()
    }
  }

  /**
   * This mapping and __FilterType2_fromString must stay exact inverses. Renaming a constant also
   * breaks reads of rows already stored under the old name.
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
     * Returns an empty list.
     */
    public fun getRequiredTables(): List<KClass<*>> = emptyList()
  }
}
