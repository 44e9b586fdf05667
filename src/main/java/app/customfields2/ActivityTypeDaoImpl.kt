/*
 * Reads and writes rows of the activity_types table on a RoomDatabase, turning each row into an
 * ActivityTypeRoom and back. Writes go through insertionAdapter, which is built once in init; its
 * bind method maps the entity's eight fields to the eight placeholders in column order. Reads
 * prepare a statement, look up each column's index by name, and walk the rows with step. Every
 * public method runs its work inside performBlocking: queries pass read-only true and no
 * transaction, while insert and delete pass read-only false inside a transaction, so callers block
 * until the database work ends. Each statement is closed in a finally block, so an exception while
 * binding or reading still releases it.
 */
package app.customfields2

import app.activity4.ActivityTypeRoom
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import kotlin.reflect.KClass
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import androidx.room.util.getColumnIndexOrThrow
/**
 * Implements ActivityTypeDao over the given database. Its only fields are the database handle and
 * the insert adapter, both vals set once in init.
 */
@Suppress("UNCHECKED_CAST")
public class ActivityTypeDaoImpl(
  __db: RoomDatabase,
) : ActivityTypeDao {
  /**
   * Database that every call runs against through performBlocking.
   */
  private val db: RoomDatabase

  /**
   * Reused by every insert. The query text and bind order must stay in step, because placeholder n
   * takes the n-th column listed in the INSERT.
   */
  private val insertionAdapter: EntityInsertAdapter<ActivityTypeRoom>

  init {
    this.db = __db
    // INSERT OR REPLACE replaces a row that conflicts on a unique or primary key column instead of
    // rejecting it. If id is such a key, inserting an entity with an existing id overwrites that
    // row.
    this.insertionAdapter = object : EntityInsertAdapter<ActivityTypeRoom>() {
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `activity_types` (`id`,`order`,`name`,`key`,`color`,`icon_key`,`is_active`,`is_custom`) VALUES (?,?,?,?,?,?,?,?)"

      // Placeholders are 1-based. id goes to 1 and is always bound as a number. Each nullable
      // field binds NULL when absent, so its column stores NULL rather than any default.
      override fun bind(statement: SQLiteStatement, entity: ActivityTypeRoom) {
        statement.bindLong(1, entity.id.toLong())
        val _tmpOrder: Int? = entity.order
        if (_tmpOrder == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpOrder.toLong())
        }
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpName)
        }
        val _tmpKeyString: String? = entity.keyString
        if (_tmpKeyString == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpKeyString)
        }
        val _tmpColor: String? = entity.color
        if (_tmpColor == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpColor)
        }
        val _tmpIconKey: String? = entity.iconKey
        if (_tmpIconKey == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpIconKey)
        }
        // Booleans are stored as integers: true as 1, false as 0, and null as NULL, so the column
        // keeps three states.
        val _tmp: Int? = entity.isActive?.let { if (it) 1 else 0 }
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp.toLong())
        }
        val _tmp_1: Int? = entity.isCustom?.let { if (it) 1 else 0 }
        if (_tmp_1 == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp_1.toLong())
        }
      }
    }
  }

  /**
   * Returns every row in whatever order SQLite yields them, since the query has no ORDER BY. An
   * empty table gives an empty list.
   */
  override fun getAll(): List<ActivityTypeRoom> {
    val _sql: String = "SELECT * FROM activity_types"
    return performBlocking(this@ActivityTypeDaoImpl.db, true, false) { connection ->
        val _stmt: SQLiteStatement = connection.prepare(_sql)
        try {
          // Indexes are looked up by name once, before the loop. getColumnIndexOrThrow throws if
          // the result lacks a column, so a schema mismatch surfaces before any row is read.
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
          val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
          val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
          val _columnIndexOfIconKey: Int = getColumnIndexOrThrow(_stmt, "icon_key")
          val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
          val _columnIndexOfIsCustom: Int = getColumnIndexOrThrow(_stmt, "is_custom")
          val _result: MutableList<ActivityTypeRoom> = mutableListOf()
          // step moves to the next row and returns false after the last one, which ends the loop.
          while (_stmt.step()) {
            val _item: ActivityTypeRoom
            val _tmpId: Int
            // id is read without a null check. The Long is narrowed with toInt, which keeps only
            // the low 32 bits, so a stored 4294967297 becomes 1.
            _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
            val _tmpOrder: Int?
            if (_stmt.isNull(_columnIndexOfOrder)) {
              _tmpOrder = null
            } else {
              _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
            }
            val _tmpName: String?
            if (_stmt.isNull(_columnIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _stmt.getText(_columnIndexOfName)
            }
            val _tmpKeyString: String?
            if (_stmt.isNull(_columnIndexOfKey)) {
              _tmpKeyString = null
            } else {
              _tmpKeyString = _stmt.getText(_columnIndexOfKey)
            }
            val _tmpColor: String?
            if (_stmt.isNull(_columnIndexOfColor)) {
              _tmpColor = null
            } else {
              _tmpColor = _stmt.getText(_columnIndexOfColor)
            }
            val _tmpIconKey: String?
            if (_stmt.isNull(_columnIndexOfIconKey)) {
              _tmpIconKey = null
            } else {
              _tmpIconKey = _stmt.getText(_columnIndexOfIconKey)
            }
            val _tmpIsActive: Boolean?
            val _tmp: Int?
            if (_stmt.isNull(_columnIndexOfIsActive)) {
              _tmp = null
            } else {
              _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
            }
            // Any nonzero integer reads as true, so a stored 2 becomes true just as 1 does. NULL
            // stays null.
            _tmpIsActive = _tmp?.let { it != 0 }
            val _tmpIsCustom: Boolean?
            val _tmp_1: Int?
            if (_stmt.isNull(_columnIndexOfIsCustom)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _stmt.getLong(_columnIndexOfIsCustom).toInt()
            }
            _tmpIsCustom = _tmp_1?.let { it != 0 }
            _item = ActivityTypeRoom(_tmpId,_tmpOrder,_tmpName,_tmpKeyString,_tmpColor,_tmpIconKey,_tmpIsActive,_tmpIsCustom)
            _result.add(_item)
          }
          _result
        } finally {
          _stmt.close()
        }
    }
  }

  /**
   * The adapter runs on the same connection that performBlocking opens for the write transaction.
   */
  override fun insert(activityTypeRoom: ActivityTypeRoom) {
    performBlocking(this@ActivityTypeDaoImpl.db, false, true) { connection ->
      this@ActivityTypeDaoImpl.insertWithConnection(activityTypeRoom, connection)
    }
  }

  /**
   * Deletes the rows whose id equals the given value. An id that matches no row changes nothing
   * and raises no error.
   */
  override fun deleteById(id: Long) {
    val _sql: String = "DELETE FROM activity_types WHERE id = ?"
    performBlocking(this@ActivityTypeDaoImpl.db, false, true) { connection ->
      this@ActivityTypeDaoImpl.deleteById(_sql, id, connection)
    }
  }

  /**
   * Returns the first row whose key column equals the text exactly, or null when none matches.
   * With several matches, SQLite decides which comes first, since the query has no ORDER BY.
   */
  override fun findByKey(key: String): ActivityTypeRoom? {
    val _sql: String = "SELECT * FROM activity_types WHERE `key`=?"
    return performBlocking(this@ActivityTypeDaoImpl.db, true, false) { connection ->
      this@ActivityTypeDaoImpl.queryByKey(_sql, key, connection)
    }
  }

  /**
   * Same query and row mapping as getAll, carried out through readAllTypesRaw.
   */
  override fun getAllActivityTypes(): List<ActivityTypeRoom> {
    val _sql: String = "SELECT * FROM activity_types"
    return performBlocking(this@ActivityTypeDaoImpl.db, true, false) { connection ->
      this@ActivityTypeDaoImpl.readAllTypesRaw(_sql, connection)
    }
  }

  /**
   * The adapter prepares its INSERT OR REPLACE statement on the passed connection, binds the
   * entity through bind, and runs it.
   */
  private fun insertWithConnection(activityTypeRoom: ActivityTypeRoom, connection: SQLiteConnection) {
    this.insertionAdapter.insert(connection, activityTypeRoom)
  }

  /**
   * Binds the id to the single placeholder and runs one step. No result is read, so the number of
   * deleted rows is not reported.
   */
  private fun deleteById(sql: String, id: Long, connection: SQLiteConnection) {
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      _stmt.bindLong(1, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads only the first row: one step, and null if the query returned nothing.
   */
  private fun queryByKey(
    sql: String,
    key: String,
    connection: SQLiteConnection,
  ): ActivityTypeRoom? {
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      _stmt.bindText(1, key)
      // Same name-based index lookup as getAll; it throws if a column is absent from the result.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
      val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
      val _columnIndexOfIconKey: Int = getColumnIndexOrThrow(_stmt, "icon_key")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
      val _columnIndexOfIsCustom: Int = getColumnIndexOrThrow(_stmt, "is_custom")
      val _result: ActivityTypeRoom?
      if (_stmt.step()) {
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpOrder: Int?
        if (_stmt.isNull(_columnIndexOfOrder)) {
          _tmpOrder = null
        } else {
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
        }
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        val _tmpKeyString: String?
        if (_stmt.isNull(_columnIndexOfKey)) {
          _tmpKeyString = null
        } else {
          _tmpKeyString = _stmt.getText(_columnIndexOfKey)
        }
        val _tmpColor: String?
        if (_stmt.isNull(_columnIndexOfColor)) {
          _tmpColor = null
        } else {
          _tmpColor = _stmt.getText(_columnIndexOfColor)
        }
        val _tmpIconKey: String?
        if (_stmt.isNull(_columnIndexOfIconKey)) {
          _tmpIconKey = null
        } else {
          _tmpIconKey = _stmt.getText(_columnIndexOfIconKey)
        }
        val _tmpIsActive: Boolean?
        val _tmp: Int?
        if (_stmt.isNull(_columnIndexOfIsActive)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
        }
        _tmpIsActive = _tmp?.let { it != 0 }
        val _tmpIsCustom: Boolean?
        val _tmp_1: Int?
        if (_stmt.isNull(_columnIndexOfIsCustom)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getLong(_columnIndexOfIsCustom).toInt()
        }
        _tmpIsCustom = _tmp_1?.let { it != 0 }
        _result = ActivityTypeRoom(_tmpId,_tmpOrder,_tmpName,_tmpKeyString,_tmpColor,_tmpIconKey,_tmpIsActive,_tmpIsCustom)
      } else {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps each row exactly as getAll and queryByKey do. A change to the row mapping must be made in
   * all three read paths to keep results consistent.
   */
  private fun readAllTypesRaw(sql: String, connection: SQLiteConnection): List<ActivityTypeRoom> {
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
      val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
      val _columnIndexOfIconKey: Int = getColumnIndexOrThrow(_stmt, "icon_key")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
      val _columnIndexOfIsCustom: Int = getColumnIndexOrThrow(_stmt, "is_custom")
      val _result: MutableList<ActivityTypeRoom> = mutableListOf()
      while (_stmt.step()) {
        val _item: ActivityTypeRoom
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpOrder: Int?
        if (_stmt.isNull(_columnIndexOfOrder)) {
          _tmpOrder = null
        } else {
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
        }
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        val _tmpKeyString: String?
        if (_stmt.isNull(_columnIndexOfKey)) {
          _tmpKeyString = null
        } else {
          _tmpKeyString = _stmt.getText(_columnIndexOfKey)
        }
        val _tmpColor: String?
        if (_stmt.isNull(_columnIndexOfColor)) {
          _tmpColor = null
        } else {
          _tmpColor = _stmt.getText(_columnIndexOfColor)
        }
        val _tmpIconKey: String?
        if (_stmt.isNull(_columnIndexOfIconKey)) {
          _tmpIconKey = null
        } else {
          _tmpIconKey = _stmt.getText(_columnIndexOfIconKey)
        }
        val _tmpIsActive: Boolean?
        val _tmp: Int?
        if (_stmt.isNull(_columnIndexOfIsActive)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
        }
        _tmpIsActive = _tmp?.let { it != 0 }
        val _tmpIsCustom: Boolean?
        val _tmp_1: Int?
        if (_stmt.isNull(_columnIndexOfIsCustom)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getLong(_columnIndexOfIsCustom).toInt()
        }
        _tmpIsCustom = _tmp_1?.let { it != 0 }
        _item = ActivityTypeRoom(_tmpId,_tmpOrder,_tmpName,_tmpKeyString,_tmpColor,_tmpIconKey,_tmpIsActive,_tmpIsCustom)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list: every column maps directly to an Int, String or Boolean, so no type
     * converter class is listed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
