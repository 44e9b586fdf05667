/*
 * Stores and reads teams in the team_filters table as TeamRoom rows, implementing LabelDao.
 * insertAll writes through an adapter that replaces conflicting rows, and both reads run read-only
 * via performBlocking, map columns by name and close their statement in finally. The users list
 * lives in one text column, joined on write and parsed on read by LongListConverter, so those two
 * methods must stay inverse. Each column is checked for NULL before it is read or converted.
 */
package app.customfields2

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import app.activity4.TeamRoom
import com.jalvolor.room.LongListConverter
import kotlin.reflect.KClass

internal class TeamFilterDao_Impl(
  __db: RoomDatabase,
) : LabelDao {
  /**
   * Turns the users list into one text value on write and parses it back on read.
   */
  private val converters: LongListConverter = LongListConverter()

  private val __db: RoomDatabase

  /**
   * Created in init and used by insertAll; binds jalvolorId, name and users in the column order of
   * its statement.
   */
  private val __upsertAdapterOfTeamRoom: EntityInsertAdapter<TeamRoom>

  init {
    this.__db = __db
    this.__upsertAdapterOfTeamRoom = object : EntityInsertAdapter<TeamRoom>() {
      protected override fun createQuery(): String {
        // With OR REPLACE, a row conflicting on a unique key is deleted and the new values are
        // inserted in its place, instead of the insert aborting.
        return "INSERT OR REPLACE INTO `team_filters` (`jalvolorId`,`name`,`users`) VALUES (?,?,?)"
      }

      protected override fun bind(statement: SQLiteStatement, entity: TeamRoom) {
        val _tmpJalvolorId: Long? = entity.jalvolorId
        if (_tmpJalvolorId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpJalvolorId)
        }
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpName)
        }
        // A users list that the converter joins to null is stored as NULL; on read, parseLongList
        // then receives null.
        val _tmp: String? = converters.joinLongList(entity.users)
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
      }
    }
  }

  /**
   * Writes the whole list in one transaction; rows that conflict on a unique key are replaced
   * rather than duplicated, and an empty list writes nothing.
   */
  public override fun insertAll(list: List<TeamRoom>): Unit = performBlocking(__db, false, true) { _connection ->
    __upsertAdapterOfTeamRoom.insert(_connection, list)
  }

  /**
   * Returns the first matching team in name order, or null. A null id binds NULL, and `jalvolorId
   * = NULL` matches no row in SQL, so a null id always returns null.
   */
  public override fun getById(id: Long?): TeamRoom? {
    val _sql: String = "SELECT * FROM team_filters WHERE jalvolorId = ? ORDER BY name ASC"
    return performBlocking(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      if (id == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, id)
      }
      val _columnIndexOfJalvolorId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfUsers: Int = getColumnIndexOrThrow(_stmt, "users")
      val _result: TeamRoom?
      if (_stmt.step()) {
        val _tmpJalvolorId: Long?
        if (_stmt.isNull(_columnIndexOfJalvolorId)) {
          _tmpJalvolorId = null
        } else {
          _tmpJalvolorId = _stmt.getLong(_columnIndexOfJalvolorId)
        }
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        val _tmp: String?
        if (_stmt.isNull(_columnIndexOfUsers)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(_columnIndexOfUsers)
        }
        // parseLongList receives null for a NULL column, and its result is passed to TeamRoom as
        // is.
        val _tmpUsers = converters.parseLongList(_tmp)
        _result = TeamRoom(_tmpJalvolorId, _tmpName, _tmpUsers)
      } else {
        _result = null
      }
      return@performBlocking _result
    } finally {
      _stmt.close()
    }
    }
  }

  /**
   * Returns every team sorted by name ascending, or an empty list for an empty table; SQLite
   * places NULL names first in ascending order.
   */
  public override fun getAll(): List<TeamRoom> {
    val _sql: String = "SELECT * FROM team_filters ORDER BY name ASC"
    return performBlocking(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfJalvolorId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfUsers: Int = getColumnIndexOrThrow(_stmt, "users")
      val _result: MutableList<TeamRoom> = mutableListOf()
      while (_stmt.step()) {
        val _item: TeamRoom
        val _tmpJalvolorId: Long?
        if (_stmt.isNull(_columnIndexOfJalvolorId)) {
          _tmpJalvolorId = null
        } else {
          _tmpJalvolorId = _stmt.getLong(_columnIndexOfJalvolorId)
        }
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        val _tmp: String?
        if (_stmt.isNull(_columnIndexOfUsers)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(_columnIndexOfUsers)
        }
        val _tmpUsers = converters.parseLongList(_tmp)
        _item = TeamRoom(_tmpJalvolorId, _tmpName, _tmpUsers)
        _result.add(_item)
      }
      return@performBlocking _result
    } finally {
      _stmt.close()
    }
    }
  }

  public companion object {
    /**
     * Returns an empty list: no converter types need to be supplied from outside, because the
     * converter is created as a field.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
