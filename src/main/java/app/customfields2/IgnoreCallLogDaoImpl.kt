/*
 * Implements IgnoredCallLogDao over the ignore_call_log table, which records person ids as
 * ignored. Each public method opens a connection with performBlocking, read-only without a
 * transaction for the lookup and as a write transaction for insert and delete. It then hands the
 * connection to a companion helper that prepares, binds and closes the statement. Inserts go
 * through an EntityInsertAdapter built once in init.
 */
package app.customfields2

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.activity4.IgnoreCallLog
import kotlin.reflect.KClass

public class IgnoreCallLogDaoImpl(
  __db: RoomDatabase,
) : IgnoredCallLogDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfIgnoreCallLog: EntityInsertAdapter<IgnoreCallLog>
  init {
    this.__db = __db
    // INSERT OR REPLACE: a stored row clashing on a unique key, such as the same id, is replaced
    // by the new one.
    this.__insertAdapterOfIgnoreCallLog = object : EntityInsertAdapter<IgnoreCallLog>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ignore_call_log` (`id`,`personId`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: IgnoreCallLog) {
        if (entity.id == null) {
          statement.bindNull(1)
        } else {
          // id is an Int? in IgnoreCallLog and is widened to Long for binding.
          statement.bindLong(1, entity.id!!.toLong())
        }
        if (entity.personId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, entity.personId!!)
        }
      }
    }
  }

  /**
   * Matches with personId = ?; a null personId binds NULL, which equals nothing, so null always
   * returns null.
   */
  public override fun findIgnoredCallLog(personId: Long?): IgnoreCallLog? {
    val _sql: String = "SELECT * FROM ignore_call_log WHERE personId = ? LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      executeQueryByPersonId(_sql, personId, _connection)
    }
  }

  public override fun insertIgnoredCallLog(ignoreCallLog: IgnoreCallLog): Unit {
    performBlocking(__db, false, true) { _connection ->
      executeInsert(this@IgnoreCallLogDaoImpl, ignoreCallLog, _connection)
    }
  }

  /**
   * A null personId deletes nothing, for the same reason as in findIgnoredCallLog; the deleted
   * count is not returned.
   */
  public override fun deleteIgnoredCallLog(personId: Long?): Unit {
    val _sql: String = "DELETE FROM ignore_call_log WHERE personId = ?"
    performBlocking(__db, false, true) { _connection ->
      executeDeleteByPersonId(_sql, personId, _connection)
    }
  }

  public companion object {
    private fun executeQueryByPersonId(
      _sql: String,
      personId: Long?,
      _connection: SQLiteConnection,
    ): IgnoreCallLog? {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        if (personId == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindLong(1, personId)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
        val _result: IgnoreCallLog?
        if (_stmt.step()) {
          val _tmpId: Int?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            // id is narrowed back to Int with toInt.
            val __tmp: Int = _stmt.getLong(_columnIndexOfId).toInt()
            _tmpId = __tmp
          }
          val _tmpPersonId: Long?
          if (_stmt.isNull(_columnIndexOfPersonId)) {
            _tmpPersonId = null
          } else {
            _tmpPersonId = _stmt.getLong(_columnIndexOfPersonId)
          }
          _result = IgnoreCallLog(_tmpId,_tmpPersonId)
        } else {
          _result = null
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    private fun executeDeleteByPersonId(
      _sql: String,
      personId: Long?,
      _connection: SQLiteConnection,
    ) {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        if (personId == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindLong(1, personId)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    private fun executeInsert(
      __dao: IgnoreCallLogDaoImpl,
      ignoreCallLog: IgnoreCallLog,
      _connection: SQLiteConnection,
    ) {
      __dao.__insertAdapterOfIgnoreCallLog.insert(_connection, ignoreCallLog)
    }

    public fun getRequiredTypeConverters(): List<KClass<*>> = emptyList()
  }
}
