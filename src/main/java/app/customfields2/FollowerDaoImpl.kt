/*
 * Reads and writes the followers table for Room, where each row ties a user id to a local row of a
 * given linkedType. Writes run through performBlocking on a writable connection inside a
 * transaction. One-shot reads do the same on a read-only connection. observeLinksByRelated and
 * liveLinksByRelated rerun the shared queryByRelated whenever Room marks the followers table as
 * changed. Every read ends in readFollowers, which maps result columns by name into FollowerRoom.
 * Each prepared statement is closed in a finally block, so an exception while binding or stepping
 * still releases it.
 */
package app.customfields2

import androidx.lifecycle.LiveData
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.activity4.FollowerRoom
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room's implementation of FollowerDao, the followers table.
 */
public class FollowerDaoImpl(
  __db: RoomDatabase,
) : FollowerDao {
  private val __db: RoomDatabase

  /**
   * Built once in init; insertLink hands it each entity to bind and run.
   */
  private val __insertAdapterOfFollowerRoom: EntityInsertAdapter<FollowerRoom>

  init {
    this.__db = __db
    this.__insertAdapterOfFollowerRoom = object : EntityInsertAdapter<FollowerRoom>() {
      // OR REPLACE deletes a row that clashes on a unique or primary key and inserts the new one.
      // Saving a FollowerRoom whose key already exists therefore overwrites that row instead of
      // failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `followers` (`localId`,`jalvolorId`,`userJalvolorId`,`linkedType`,`linkedLocalId`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FollowerRoom) {
        // The two nullable ids bind NULL rather than a number. The other three columns are
        // non-null in FollowerRoom and bind directly.
        val _tmpLocalId: Long? = entity.localId
        if (_tmpLocalId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpLocalId)
        }
        val _tmpJalvolorId: Long? = entity.jalvolorId
        if (_tmpJalvolorId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpJalvolorId)
        }
        statement.bindLong(3, entity.userJalvolorId)
        statement.bindText(4, entity.linkedType)
        statement.bindLong(5, entity.linkedLocalId)
      }
    }
  }

  /**
   * Returns the SQLite rowid of the inserted row. With OR REPLACE, a clash still counts as an
   * insert, so the new row's id comes back.
   */
  public override fun insertLink(model: FollowerRoom): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfFollowerRoom.insertAndReturnId(_connection, model)
  }

  private fun readFollowers(_stmt: SQLiteStatement): List<FollowerRoom> {
    // Indexes are looked up once by column name, so the column order of SELECT * does not matter.
    // A missing column throws before any row is read.
    val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
    val _columnIndexOfJalvolorId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
    val _columnIndexOfUserJalvolorId: Int = getColumnIndexOrThrow(_stmt, "userJalvolorId")
    val _columnIndexOfLinkedType: Int = getColumnIndexOrThrow(_stmt, "linkedType")
    val _columnIndexOfLinkedLocalId: Int = getColumnIndexOrThrow(_stmt, "linkedLocalId")
    val _result: MutableList<FollowerRoom> = mutableListOf()
    // step() returns false after the last row, so an empty result gives an empty list, never null.
    while (_stmt.step()) {
      _result.add(FollowerRoom(
          if (_stmt.isNull(_columnIndexOfLocalId)) null else _stmt.getLong(_columnIndexOfLocalId),
          if (_stmt.isNull(_columnIndexOfJalvolorId)) null else _stmt.getLong(_columnIndexOfJalvolorId),
          _stmt.getLong(_columnIndexOfUserJalvolorId),
          _stmt.getText(_columnIndexOfLinkedType),
          _stmt.getLong(_columnIndexOfLinkedLocalId),
      ))
    }
    return _result
  }

  private fun queryByRelated(_connection: SQLiteConnection, relatedLocalId: Long, linkedType: String): List<FollowerRoom> {
    // LIKE compares linkedType case-insensitively for ASCII letters and treats % and _ in the
    // argument as wildcards, so "deal" also matches "DEAL".
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM followers WHERE linkedLocalId = ? AND linkedType LIKE ?")
    try {
      _stmt.bindLong(1, relatedLocalId)
      _stmt.bindText(2, linkedType)
      return readFollowers(_stmt)
    } finally {
      _stmt.close()
    }
  }

  /**
   * The flow emits the result when collected and again after each committed change to followers.
   * Room tracks changes per table, so this happens whichever row changed.
   */
  public override fun observeLinksByRelated(relatedLocalId: Long, linkedType: String): Flow<List<FollowerRoom>> =
      createFlow(__db, false, arrayOf("followers")) { _connection -> queryByRelated(_connection, relatedLocalId, linkedType) }

  /**
   * Runs the same query as observeLinksByRelated, rerun while the LiveData has active observers
   * and the followers table changes.
   */
  public override fun liveLinksByRelated(relatedLocalId: Long, linkedType: String): LiveData<List<FollowerRoom>> =
      __db.invalidationTracker.createLiveData(arrayOf("followers"), false) { _connection ->
        queryByRelated(_connection, relatedLocalId, linkedType)
      }

  /**
   * Returns the first matching row, or null when none match. If several match, the order SQLite
   * returns them in decides which one is returned.
   */
  public override fun getLinkByUserAndLocal(userJalvolorId: Long, linkedLocalId: Long, linkedType: String): FollowerRoom? =
      performBlocking(__db, true, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM followers WHERE linkedLocalId = ? AND userJalvolorId = ? AND linkedType LIKE ?")
    try {
      _stmt.bindLong(1, linkedLocalId)
      _stmt.bindLong(2, userJalvolorId)
      _stmt.bindText(3, linkedType)
      readFollowers(_stmt).firstOrNull()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Shared by both deletes. It binds the id as parameter 1 and linkedType as parameter 2, so each
   * SQL passed in must use that order. Deleting no rows is not an error.
   */
  private fun delete(_sql: String, id: Long, linkedType: String) = performBlocking(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindLong(1, id)
      _stmt.bindText(2, linkedType)
      _stmt.step()
      Unit
    } finally {
      _stmt.close()
    }
  }

  public override fun deleteLinksByRelated(relatedEntityLocalId: Long, linkedType: String) =
      delete("DELETE FROM followers WHERE linkedLocalId = ? AND linkedType = ?", relatedEntityLocalId, linkedType)

  /**
   * Removes only the row with this localId if its linkedType also matches. A row with this localId
   * stored under another type is kept.
   */
  public override fun deleteLinkByLocalId(localId: Long, linkedType: String) =
      delete("DELETE FROM followers WHERE localId = ? AND linkedType = ?", localId, linkedType)

  public companion object {
    // Empty because every column maps to a Long or a String.
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
