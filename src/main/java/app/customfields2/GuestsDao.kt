/*
 * Stores and reads the guests of an activity in the activities_guests table for the
 * ActivityGuestDao interface. One insert adapter is built in init and reused; it binds the ten
 * columns of an ActivityGuestRoom in placeholder order, with nulls as NULL and booleans as 1 or 0.
 * Reads find columns by name and undo the same encodings, and a private pair of mappers turns
 * GuestStatus into its constant name and back. Writes run on a writable connection inside a
 * transaction, and reads run on a read-only connection without one. Every call blocks the calling
 * thread until the database work ends.
 */
package app.customfields2

import app.activity4.ActivityGuestRoom
import app.activity5.GuestStatus
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@JvmSuppressWildcards
public class GuestsDao(
  __db: RoomDatabase,
) : ActivityGuestDao {
  /**
   * Every query and insert goes through this database; it is set once in init and never replaced.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused for every insertGuests call, so its SQL and bind order must stay in step
   * with each other.
   */
  private val __insertAdapterOfActivityGuestRoom: EntityInsertAdapter<ActivityGuestRoom>

  init {
    this.__db = __db
    this.__insertAdapterOfActivityGuestRoom = object : EntityInsertAdapter<ActivityGuestRoom>() {
      // With OR ABORT, a row that breaks a table constraint makes the insert fail with an error
      // rather than being replaced or skipped.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `activities_guests` (`localId`,`activityLocalId`,`email`,`isContact`,`isOrganizer`,`name`,`personLocalId`,`personPictureId`,`status`,`userId`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // Each nullable field binds NULL when empty, so reading the row back gives the same null.
      protected override fun bind(statement: SQLiteStatement, entity: ActivityGuestRoom) {
        val _tmpLocalId: Long? = entity.localId
        if (_tmpLocalId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpLocalId)
        }
        statement.bindLong(2, entity.activityLocalId)
        statement.bindText(3, entity.email)
        // isContact cannot be null, so it is always stored as 1 or 0.
        val _tmp: Int = if (entity.isContact) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        // isOrganizer has three states: null stays NULL, true becomes 1 and false becomes 0, so
        // reading it back keeps "unknown" apart from "no".
        val _tmpIsOrganizer: Boolean? = entity.isOrganizer
        val _tmp_1: Int?
        if (_tmpIsOrganizer == null) {
          _tmp_1 = null
        } else {
          _tmp_1 = if (_tmpIsOrganizer) 1 else 0
        }
        if (_tmp_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_1.toLong())
        }
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpName)
        }
        val _tmpPersonLocalId: Long? = entity.personLocalId
        if (_tmpPersonLocalId == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpPersonLocalId)
        }
        val _tmpPersonPictureId: Int? = entity.personPictureId
        if (_tmpPersonPictureId == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpPersonPictureId.toLong())
        }
        val _tmpStatus: GuestStatus? = entity.status
        if (_tmpStatus == null) {
          statement.bindNull(9)
        } else {
          // Status is stored as the text of its constant name, so the read path can map it back
          // with the inverse mapper.
          statement.bindText(9, this@GuestsDao.__guestStatus_statusMapToDb(_tmpStatus))
        }
        val _tmpUserId: Long? = entity.userId
        if (_tmpUserId == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpUserId)
        }
      }
    }
  }

  /**
   * All rows go in inside one transaction; if any row fails, the error leaves the block and the
   * transaction is not committed. An empty list inserts nothing.
   */
  public override fun insertGuests(guestsRoom: List<ActivityGuestRoom>) {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfActivityGuestRoom.insert(_connection, guestsRoom)
      Unit
    }
  }

  /**
   * COUNT(*) always yields one row, even when no guests match; the 0 fallback only covers a step
   * that returns no row.
   */
  public override fun countGuests(activityLocalId: Long): Int {
    val _sql: String = "SELECT COUNT(*) FROM  activities_guests  WHERE activityLocalId=?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, activityLocalId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // The 64-bit count is narrowed to Int.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * SELECT * gives no fixed column order, so each index is looked up by name; a missing column
   * throws before any row is read. No matching guests gives an empty list.
   */
  public override fun getGuestsByActivity(activityLocalId: Long): List<ActivityGuestRoom> {
    val _sql: String = "SELECT * FROM  activities_guests  WHERE activityLocalId=?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, activityLocalId)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfActivityLocalId: Int = getColumnIndexOrThrow(_stmt, "activityLocalId")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfIsContact: Int = getColumnIndexOrThrow(_stmt, "isContact")
        val _columnIndexOfIsOrganizer: Int = getColumnIndexOrThrow(_stmt, "isOrganizer")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPersonLocalId: Int = getColumnIndexOrThrow(_stmt, "personLocalId")
        val _columnIndexOfPersonPictureId: Int = getColumnIndexOrThrow(_stmt, "personPictureId")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _result: MutableList<ActivityGuestRoom> = mutableListOf()
        while (_stmt.step()) {
          val _item: ActivityGuestRoom
          val _tmpLocalId: Long?
          if (_stmt.isNull(_columnIndexOfLocalId)) {
            _tmpLocalId = null
          } else {
            _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          }
          val _tmpActivityLocalId: Long
          _tmpActivityLocalId = _stmt.getLong(_columnIndexOfActivityLocalId)
          val _tmpEmail: String
          // Email is read without a null check, so the column is expected never to be NULL.
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpIsContact: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsContact).toInt()
          _tmpIsContact = _tmp != 0
          val _tmpIsOrganizer: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfIsOrganizer)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfIsOrganizer).toInt()
          }
          // Restores the three-state organizer flag: NULL gives null, 0 gives false and any other
          // value gives true.
          _tmpIsOrganizer = _tmp_1?.let { it != 0 }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpPersonLocalId: Long?
          if (_stmt.isNull(_columnIndexOfPersonLocalId)) {
            _tmpPersonLocalId = null
          } else {
            _tmpPersonLocalId = _stmt.getLong(_columnIndexOfPersonLocalId)
          }
          val _tmpPersonPictureId: Int?
          if (_stmt.isNull(_columnIndexOfPersonPictureId)) {
            _tmpPersonPictureId = null
          } else {
            // The stored integer is narrowed from Long to Int to match the entity's field.
            _tmpPersonPictureId = _stmt.getLong(_columnIndexOfPersonPictureId).toInt()
          }
          val _tmpStatus: GuestStatus?
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmpStatus = null
          } else {
            // Unknown status text throws here, so one bad row makes the whole list read fail.
            _tmpStatus = this@GuestsDao.__guestStatus_statusMapToKt(_stmt.getText(_columnIndexOfStatus))
          }
          val _tmpUserId: Long?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
          }
          _item = ActivityGuestRoom(_tmpLocalId, _tmpActivityLocalId, _tmpEmail, _tmpIsContact, _tmpIsOrganizer, _tmpName, _tmpPersonLocalId, _tmpPersonPictureId, _tmpStatus, _tmpUserId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every guest of the activity in one statement, inside a write transaction; an activity
   * with no guests deletes nothing and raises no error.
   */
  public override fun deleteGuestsByActivity(activityLocalId: Long) {
    val _sql: String = "DELETE FROM activities_guests WHERE activityLocalId=?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, activityLocalId)
        // One step runs the DELETE; there is no result row to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The when lists every GuestStatus constant, so adding a constant without a branch here stops
   * the code from compiling.
   */
  private fun __guestStatus_statusMapToDb(_value: GuestStatus): String {
    val _result: String = when (_value) {
      GuestStatus.SUGGESTED -> "SUGGESTED"
      GuestStatus.RECENTS -> "RECENTS"
      GuestStatus.ADDED -> "ADDED"
      GuestStatus.ACCEPTED -> "ACCEPTED"
      GuestStatus.DECLINED -> "DECLINED"
      GuestStatus.MAYBE -> "MAYBE"
      GuestStatus.PENDING -> "PENDING"
    }
    return _result
  }

  /**
   * Matching is exact and case-sensitive: "ACCEPTED" maps to ACCEPTED, while "accepted" throws
   * IllegalArgumentException.
   */
  private fun __guestStatus_statusMapToKt(_value: String): GuestStatus {
    val _result: GuestStatus = when (_value) {
      "SUGGESTED" -> GuestStatus.SUGGESTED
      "RECENTS" -> GuestStatus.RECENTS
      "ADDED" -> GuestStatus.ADDED
      "ACCEPTED" -> GuestStatus.ACCEPTED
      "DECLINED" -> GuestStatus.DECLINED
      "MAYBE" -> GuestStatus.MAYBE
      "PENDING" -> GuestStatus.PENDING
      else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
    }
    return _result
  }

  public companion object {
    /**
     * Reports no extra classes this DAO needs; status conversion is handled by the private mappers
     * above.
     */
    public fun getDependencies(): List<KClass<*>> = emptyList()
  }
}
