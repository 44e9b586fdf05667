package app.customfields2

import androidx.room.H_2
import androidx.room.j_2
import androidx.room.util.b_2
import app.activity4.LinkedEmailParticipant
import app.activity4.LinkedEmailThreadParticipant
import kotlin.reflect.KClass
import sqlite.d_2

/**
 * Writes participant link rows for both mail messages and threads. Each callback performs exactly
 * one insert through its own adapter.
 */
public class ParticipantDaoImpl(
    private val __db: H_2,
) : ParticipantListener {
  private val __insertAdapterOfLinkedEmailThreadParticipant:
      j_2<LinkedEmailThreadParticipant> =
      object : j_2<LinkedEmailThreadParticipant>() {
        // INSERT OR REPLACE means a row that clashes on a unique or primary key is deleted and the
        // new one inserted. Writing the same link twice overwrites it instead of failing.
        protected override fun b(): String = "INSERT OR REPLACE INTO `thread_participants` (`sqlId`,`threadId`,`participantId`,`label`) VALUES (?,?,?,?)"

        // Placeholders 1 to 4 follow the column list in the SQL above. Reordering one side without
        // the other would put values into the wrong columns. Each field has its own null branch,
        // so any of them may be absent.
        protected override fun a(statement: d_2, entity: LinkedEmailThreadParticipant) {
          val _tmpSqlId: Long? = entity.sqlId
          if (_tmpSqlId == null) {
            statement.l(1)
          } else {
            statement.i(1, _tmpSqlId)
          }
          val _tmpThreadId: Long? = entity.threadId
          if (_tmpThreadId == null) {
            statement.l(2)
          } else {
            statement.i(2, _tmpThreadId)
          }
          val _tmpParticipantId: Long? = entity.participantId
          if (_tmpParticipantId == null) {
            statement.l(3)
          } else {
            statement.i(3, _tmpParticipantId)
          }
          val _tmpLabel: String? = entity.label
          if (_tmpLabel == null) {
            statement.l(4)
          } else {
            statement.P(4, _tmpLabel)
          }
        }
      }

  private val __insertAdapterOfLinkedEmailParticipant: j_2<LinkedEmailParticipant> =
      object : j_2<LinkedEmailParticipant>() {
        // Uses the same binding order and replace behaviour as the thread adapter, with
        // mailRemoteId in slot 2 instead of threadId.
        protected override fun b(): String = "INSERT OR REPLACE INTO `mail_participants_link` (`sqlId`,`mailRemoteId`,`participantId`,`label`) VALUES (?,?,?,?)"

        protected override fun a(statement: d_2, entity: LinkedEmailParticipant) {
          val _tmpSqlId: Long? = entity.sqlId
          if (_tmpSqlId == null) {
            statement.l(1)
          } else {
            statement.i(1, _tmpSqlId)
          }
          val _tmpMailRemoteId: Long? = entity.mailRemoteId
          if (_tmpMailRemoteId == null) {
            statement.l(2)
          } else {
            statement.i(2, _tmpMailRemoteId)
          }
          val _tmpParticipantId: Long? = entity.participantId
          if (_tmpParticipantId == null) {
            statement.l(3)
          } else {
            statement.i(3, _tmpParticipantId)
          }
          val _tmpLabel: String? = entity.label
          if (_tmpLabel == null) {
            statement.l(4)
          } else {
            statement.P(4, _tmpLabel)
          }
        }
      }

  public override fun onPersonParticipant(participant: LinkedEmailParticipant) {
    b_2.d(__db, false, true) { _connection ->
      __insertAdapterOfLinkedEmailParticipant.d(_connection, participant)
    }
  }

  /**
   * This writes to `thread_participants`, while onPersonParticipant writes to
   * `mail_participants_link`.
   */
  public override fun onOrgParticipant(participant: LinkedEmailThreadParticipant) {
    b_2.d(__db, false, true) { _connection ->
      __insertAdapterOfLinkedEmailThreadParticipant.d(_connection, participant)
    }
  }

  public companion object {
    public fun dependencies(): List<KClass<*>> = emptyList()
  }
}
