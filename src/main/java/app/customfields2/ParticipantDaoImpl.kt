/*
 * Writes email participant links into two tables through prepared INSERT OR REPLACE statements.
 * Each of the two insert adapters binds an entity's four fields by position and uses bindNull for
 * null values. onPersonParticipant inserts into mail_participants_link and onOrgParticipant into
 * thread_participants. Each runs its one insert inside a writable transaction.
 */
package app.customfields2

import androidx.room.RoomDatabase
import androidx.room.EntityInsertAdapter
import app.activity4.LinkedEmailParticipant
import app.activity4.LinkedEmailThreadParticipant
import kotlin.reflect.KClass
import androidx.sqlite.SQLiteStatement

import androidx.room.util.performBlocking
public class ParticipantDaoImpl(
    private val __db: RoomDatabase,
) : ParticipantListener {
  /**
   * With INSERT OR REPLACE, a new row that conflicts with an existing row on a unique constraint
   * makes SQLite delete the old row before writing the new one.
   */
  private val __insertAdapterOfLinkedEmailThreadParticipant:
      EntityInsertAdapter<LinkedEmailThreadParticipant> =
      object : EntityInsertAdapter<LinkedEmailThreadParticipant>() {
        protected override fun createQuery(): String = "INSERT OR REPLACE INTO `thread_participants` (`sqlId`,`threadId`,`participantId`,`label`) VALUES (?,?,?,?)"

        // Bind positions 1 to 4 must follow the column list in createQuery: sqlId, threadId,
        // participantId, label.
        protected override fun bind(statement: SQLiteStatement, entity: LinkedEmailThreadParticipant) {
          val _tmpSqlId: Long? = entity.sqlId
          if (_tmpSqlId == null) {
            statement.bindNull(1)
          } else {
            statement.bindLong(1, _tmpSqlId)
          }
          val _tmpThreadId: Long? = entity.threadId
          if (_tmpThreadId == null) {
            statement.bindNull(2)
          } else {
            statement.bindLong(2, _tmpThreadId)
          }
          val _tmpParticipantId: Long? = entity.participantId
          if (_tmpParticipantId == null) {
            statement.bindNull(3)
          } else {
            statement.bindLong(3, _tmpParticipantId)
          }
          val _tmpLabel: String? = entity.label
          if (_tmpLabel == null) {
            statement.bindNull(4)
          } else {
            statement.bindText(4, _tmpLabel)
          }
        }
      }

  /**
   * Same binding pattern as the thread adapter, but the second column is mailRemoteId in
   * mail_participants_link.
   */
  private val __insertAdapterOfLinkedEmailParticipant: EntityInsertAdapter<LinkedEmailParticipant> =
      object : EntityInsertAdapter<LinkedEmailParticipant>() {
        protected override fun createQuery(): String = "INSERT OR REPLACE INTO `mail_participants_link` (`sqlId`,`mailRemoteId`,`participantId`,`label`) VALUES (?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: LinkedEmailParticipant) {
          val _tmpSqlId: Long? = entity.sqlId
          if (_tmpSqlId == null) {
            statement.bindNull(1)
          } else {
            statement.bindLong(1, _tmpSqlId)
          }
          val _tmpMailRemoteId: Long? = entity.mailRemoteId
          if (_tmpMailRemoteId == null) {
            statement.bindNull(2)
          } else {
            statement.bindLong(2, _tmpMailRemoteId)
          }
          val _tmpParticipantId: Long? = entity.participantId
          if (_tmpParticipantId == null) {
            statement.bindNull(3)
          } else {
            statement.bindLong(3, _tmpParticipantId)
          }
          val _tmpLabel: String? = entity.label
          if (_tmpLabel == null) {
            statement.bindNull(4)
          } else {
            statement.bindText(4, _tmpLabel)
          }
        }
      }

  /**
   * performBlocking with isReadOnly false and inTransaction true runs the insert on a writable
   * connection inside a transaction and blocks the calling thread until it ends.
   */
  public override fun onPersonParticipant(participant: LinkedEmailParticipant) {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfLinkedEmailParticipant.insert(_connection, participant)
    }
  }

  /**
   * Despite its name, this method writes a thread participant through the thread_participants
   * adapter.
   */
  public override fun onOrgParticipant(participant: LinkedEmailThreadParticipant) {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfLinkedEmailThreadParticipant.insert(_connection, participant)
    }
  }

  public companion object {
    /**
     * Returns an empty list, so this class declares no other classes it relies on.
     */
    public fun dependencies(): List<KClass<*>> = emptyList()
  }
}
