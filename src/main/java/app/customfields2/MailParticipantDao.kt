/*
 * Serves mail participants and their thread links as one-shot lists, LiveData streams, deletes and
 * a bulk replace-insert. Each public method picks its performBlocking flags or a LiveData source
 * and hands a fixed or built SQL string to a companion helper that prepares, binds, steps and
 * closes the statement. Row readers map result columns by fixed index into
 * EmailThreadParticipantRoom, wrapped with label and sometimes threadId, so each SELECT list and
 * its reader must change together. Inserts go through the single MailParticipantInserter the DAO
 * holds.
 */
package app.customfields2

import androidx.lifecycle.LiveData
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.activity4.EmailThreadParticipantRoom
import app.activity4.ThreadParticipantWithLabel
import app.activity4.ThreadParticipantWithLabelAndThread
import kotlin.reflect.KClass

/**
 * Reads and writes mail participants and their thread links. The queries inner-join
 * mail_participants to thread_participants on jalvolorId = participantId, so a participant with
 * no thread link never appears in their results.
 */
public class MailParticipantDao(
  private val __db: RoomDatabase,
) : ThreadDao {
  /**
   * Created once with the DAO and reused by every insertParticipants call; its SQL is INSERT OR
   * REPLACE, so reinserting a participant with a conflicting key overwrites the stored row.
   */
  private val __insertAdapterOfActivityDetails: EntityInsertAdapter<EmailThreadParticipantRoom> = MailParticipantInserter()

  /**
   * Runs read-only and outside a transaction; it returns one entry per join row, so a participant
   * linked to several threads appears once per link.
   */
  public override fun getAllThreads(): List<ThreadParticipantWithLabelAndThread> = performBlocking(__db, true, false) { _connection ->
      executeSelectAllThreadParticipants(
          "SELECT jalvolorId, name, threadId, email, personId, linkedpersonName, userId, label, linkedOrgId FROM mail_participants INNER JOIN thread_participants on jalvolorId = participantId",
          _connection,
      )
  }

  /**
   * Read-only but inside a transaction. DISTINCT collapses person ids repeated across
   * participants, and the IS NOT NULL filter means getLong(0) in the reader never meets a NULL.
   */
  public override fun getParticipantIdsByThread(threadId: Long): List<Long> = performBlocking(__db, true, true) { _connection ->
      executeSelectPersonIds(
          "SELECT DISTINCT personId FROM mail_participants INNER JOIN thread_participants on jalvolorId = participantId WHERE threadId=? AND personId IS NOT NULL",
          threadId,
          _connection,
      )
  }

  /**
   * The id is matched against participantId, so this removes every thread link of that participant
   * across all threads; the mail_participants row itself stays.
   */
  public override fun deleteThread(id: Long): Unit = performBlocking(__db, false, true) { _connection ->
      executeDeleteThreadParticipant(
          "DELETE FROM thread_participants WHERE participantId = ?",
          id,
          _connection,
      )
  }

  /**
   * Deletes mail_participants rows by jalvolorId. One placeholder is appended per id, so three
   * ids give "IN (?,?,?)". An empty list gives "IN ()", which SQLite accepts and which matches no
   * row. A list longer than SQLite's host-parameter limit fails when the statement is prepared.
   */
  public override fun deleteThreads(ids: List<Long>): Unit = performBlocking(__db, false, true) { _connection ->
      executeDeleteParticipants(
          buildString {
              append("DELETE FROM mail_participants WHERE jalvolorId IN (")
              // The binding helper must bind exactly ids.size values in list order to line up with
              // these placeholders.
              appendPlaceholders(this, ids.size)
              append(")")
          },
          ids,
          _connection,
      )
  }

  /**
   * Unlike observeMessages, this query also selects linkedOrgId, at index 7 after label, so
   * participants read here carry it.
   */
  public override fun getMessagesByThread(threadId: Long): List<ThreadParticipantWithLabel> = performBlocking(__db, true, false) { _connection ->
      executeSelectParticipantsForThread(
          "SELECT jalvolorId, name, email, personId, linkedpersonName, userId, label, linkedOrgId FROM mail_participants INNER JOIN thread_participants on jalvolorId = participantId WHERE threadId=?",
          threadId,
          _connection,
      )
  }

  /**
   * The LiveData reruns the query whenever mail_participants or thread_participants is
   * invalidated, and the false flag runs it outside a transaction. Because its SELECT omits
   * linkedOrgId, every participant it emits has linkedOrgId null even when the stored row has a
   * value.
   */
  public override fun observeMessages(threadId: Long): LiveData<List<ThreadParticipantWithLabel>> = __db.invalidationTracker.createLiveData(arrayOf("mail_participants","thread_participants"), false) { _connection ->
      executeSelectParticipantsWithLabel(
          "SELECT jalvolorId, name, email, personId, linkedpersonName, userId, label FROM mail_participants INNER JOIN thread_participants on jalvolorId = participantId WHERE threadId=?",
          threadId,
          _connection,
      )
  }

  /**
   * Returns jalvolorId values, which the join guarantees are non-null.
   */
  public override fun getMessageIdsByThread(threadId: Long): List<Long> = performBlocking(__db, true, true) { _connection ->
      executeSelectParticipantIds(
          "SELECT jalvolorId FROM mail_participants INNER JOIN thread_participants on jalvolorId = participantId WHERE threadId=?",
          threadId,
          _connection,
      )
  }

  /**
   * Same SQL and column layout as getAllThreads, delivered as LiveData that requeries when either
   * joined table changes.
   */
  public override fun observeThreads(): LiveData<List<ThreadParticipantWithLabelAndThread>> = __db.invalidationTracker.createLiveData(arrayOf("mail_participants","thread_participants"), false) { _connection ->
      executeSelectAllThreadParticipantsDetailed(
          "SELECT jalvolorId, name, threadId, email, personId, linkedpersonName, userId, label, linkedOrgId FROM mail_participants INNER JOIN thread_participants on jalvolorId = participantId",
          _connection,
      )
  }

  /**
   * Writes the whole list inside one write transaction; an empty list writes nothing.
   */
  public override fun insertParticipants(participants: List<EmailThreadParticipantRoom>): Unit = performBlocking(__db, false, true) { _connection ->
      executeReplaceParticipants(
          this@MailParticipantDao,
          participants,
          _connection,
      )
  }
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    /**
     * Takes the DAO as an argument because the companion has no instance and cannot reach the
     * adapter field otherwise; the adapter binds and executes the insert for each entity in the
     * list.
     */
    private fun executeReplaceParticipants(
      _dao: MailParticipantDao,
      participants: List<EmailThreadParticipantRoom>,
      _connection: SQLiteConnection,
    ): Unit {
      _dao.__insertAdapterOfActivityDetails.insert(_connection, participants)
    }

    private fun executeDeleteParticipants(
      sql: String,
      ids: List<Long>,
      _connection: SQLiteConnection,
    ): Unit {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        // Binds ids in list order to indices 1 to n, matching the placeholders built in
        // deleteThreads; ids [4, 9] bind 4 at index 1 and 9 at index 2. map serves only this side
        // effect, and its result is discarded.
        ids.map { _item ->
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // With an empty list nothing is bound, and the statement still runs and deletes no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    /**
     * The value bound here is compared with participantId by the SQL that deleteThread passes in.
     */
    private fun executeDeleteThreadParticipant(
      sql: String,
      threadId: Long,
      _connection: SQLiteConnection,
    ): Unit {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, threadId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    /**
     * Collects column 0 of each row in the order SQLite returns the rows; the query has no ORDER
     * BY, so that order is not fixed.
     */
    private fun executeSelectParticipantIds(
      sql: String,
      threadId: Long,
      _connection: SQLiteConnection,
    ): List<Long> {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, threadId)
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Same loop as executeSelectParticipantIds; only the SQL it receives differs, which yields
     * distinct, non-null person ids.
     */
    private fun executeSelectPersonIds(
      sql: String,
      threadId: Long,
      _connection: SQLiteConnection,
    ): List<Long> {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, threadId)
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    private fun executeSelectParticipantsWithLabel(
      sql: String,
      threadId: Long,
      _connection: SQLiteConnection,
    ): List<ThreadParticipantWithLabel> {
      // Column layout: 0 jalvolorId, 1 name, 2 email, 3 personId, 4 linkedpersonName, 5 userId, 6
      // label.
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, threadId)
        val _result: MutableList<ThreadParticipantWithLabel> = mutableListOf()
        while (_stmt.step()) {
          val _item: ThreadParticipantWithLabel
          // Column 6 is label, which belongs to the wrapper rather than EmailThreadParticipantRoom. It is
          // read separately and kept out of the all-NULL test.
          val _tmpLabel: String?
          if (_stmt.isNull(6)) {
            _tmpLabel = null
          } else {
            _tmpLabel = _stmt.getText(6)
          }
          // The participant is null only when all of columns 0–5 are NULL. The join needs
          // jalvolorId = participantId, so column 0 is never NULL and every row yields a
          // participant.
          val _tmpParticipant: EmailThreadParticipantRoom?
          if (_stmt.isNull(0) && _stmt.isNull(1) && _stmt.isNull(2) && _stmt.isNull(3) && _stmt.isNull(4) && _stmt.isNull(5)) {
            _tmpParticipant = null
          } else {
            // Column 0, jalvolorId, becomes the first constructor argument; the inserter writes
            // entity.remoteId to that same column.
            val _tmpParticipantId: Long?
            if (_stmt.isNull(0)) {
              _tmpParticipantId = null
            } else {
              _tmpParticipantId = _stmt.getLong(0)
            }
            val _tmpName: String?
            if (_stmt.isNull(1)) {
              _tmpName = null
            } else {
              _tmpName = _stmt.getText(1)
            }
            val _tmpEmail: String?
            if (_stmt.isNull(2)) {
              _tmpEmail = null
            } else {
              _tmpEmail = _stmt.getText(2)
            }
            val _tmpPersonId: Long?
            if (_stmt.isNull(3)) {
              _tmpPersonId = null
            } else {
              _tmpPersonId = _stmt.getLong(3)
            }
            // SQLite compares column names without regard to case, so linkedpersonName in the
            // SELECT names the column the inserter writes as linkedPersonName.
            val _tmpLinkedPersonName: String?
            if (_stmt.isNull(4)) {
              _tmpLinkedPersonName = null
            } else {
              _tmpLinkedPersonName = _stmt.getText(4)
            }
            val _tmpUserId: Long?
            if (_stmt.isNull(5)) {
              _tmpUserId = null
            } else {
              _tmpUserId = _stmt.getLong(5)
            }
            // This query selects no linkedOrgId column
            _tmpParticipant =
                EmailThreadParticipantRoom(_tmpParticipantId,_tmpName,_tmpEmail,_tmpPersonId,_tmpLinkedPersonName,_tmpUserId,null)
          }
          // Each joined row yields exactly one wrapper, so a participant linked twice to the same
          // thread appears twice.
          _item = ThreadParticipantWithLabel(_tmpParticipant,_tmpLabel)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Column layout: 0 jalvolorId, 1 name, 2 threadId, 3 email, 4 personId, 5 linkedpersonName, 6
     * userId, 7 label, 8 linkedOrgId. Any change to the SELECT list must change these indices too.
     */
    private fun executeSelectAllThreadParticipants(sql: String, _connection: SQLiteConnection):
        List<ThreadParticipantWithLabelAndThread> {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        val _result: MutableList<ThreadParticipantWithLabelAndThread> = mutableListOf()
        while (_stmt.step()) {
          val _item: ThreadParticipantWithLabelAndThread
          // threadId at column 2 and label at column 7 belong to the wrapper, so the all-NULL test
          // below skips both indices and checks the other seven.
          val _tmpThreadId: Long?
          if (_stmt.isNull(2)) {
            _tmpThreadId = null
          } else {
            _tmpThreadId = _stmt.getLong(2)
          }
          val _tmpLabel: String?
          if (_stmt.isNull(7)) {
            _tmpLabel = null
          } else {
            _tmpLabel = _stmt.getText(7)
          }
          // The join requires jalvolorId to equal participantId, so column 0 is never NULL here,
          // the test never passes, and a participant is built for every row.
          val _tmpParticipant: EmailThreadParticipantRoom?
          if (_stmt.isNull(0) && _stmt.isNull(1) && _stmt.isNull(3) && _stmt.isNull(4) && _stmt.isNull(5) && _stmt.isNull(6) && _stmt.isNull(8)) {
            _tmpParticipant = null
          } else {
            val _tmpParticipantId: Long?
            if (_stmt.isNull(0)) {
              _tmpParticipantId = null
            } else {
              _tmpParticipantId = _stmt.getLong(0)
            }
            val _tmpName: String?
            if (_stmt.isNull(1)) {
              _tmpName = null
            } else {
              _tmpName = _stmt.getText(1)
            }
            val _tmpEmail: String?
            if (_stmt.isNull(3)) {
              _tmpEmail = null
            } else {
              _tmpEmail = _stmt.getText(3)
            }
            val _tmpPersonId: Long?
            if (_stmt.isNull(4)) {
              _tmpPersonId = null
            } else {
              _tmpPersonId = _stmt.getLong(4)
            }
            val _tmpLinkedPersonName: String?
            if (_stmt.isNull(5)) {
              _tmpLinkedPersonName = null
            } else {
              _tmpLinkedPersonName = _stmt.getText(5)
            }
            val _tmpUserId: Long?
            if (_stmt.isNull(6)) {
              _tmpUserId = null
            } else {
              _tmpUserId = _stmt.getLong(6)
            }
            val _tmpLinkedOrgId: Long?
            if (_stmt.isNull(8)) {
              _tmpLinkedOrgId = null
            } else {
              _tmpLinkedOrgId = _stmt.getLong(8)
            }
            // linkedOrgId is read from column 8, after label, and passed last to the constructor,
            // so constructor order differs from column order.
            _tmpParticipant =
                EmailThreadParticipantRoom(_tmpParticipantId,_tmpName,_tmpEmail,_tmpPersonId,_tmpLinkedPersonName,_tmpUserId,_tmpLinkedOrgId)
          }
          // The wrapper takes thread id, participant and label, in that order.
          _item = ThreadParticipantWithLabelAndThread(_tmpThreadId,_tmpParticipant,_tmpLabel)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Column layout: 0 jalvolorId, 1 name, 2 email, 3 personId, 4 linkedpersonName, 5 userId, 6
     * label, 7 linkedOrgId; label sits among the participant's columns, so the entity mapping
     * skips index 6.
     */
    private fun executeSelectParticipantsForThread(
      sql: String,
      threadId: Long,
      _connection: SQLiteConnection,
    ): List<ThreadParticipantWithLabel> {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, threadId)
        val _result: MutableList<ThreadParticipantWithLabel> = mutableListOf()
        while (_stmt.step()) {
          val _item: ThreadParticipantWithLabel
          val _tmpLabel: String?
          if (_stmt.isNull(6)) {
            _tmpLabel = null
          } else {
            _tmpLabel = _stmt.getText(6)
          }
          val _tmpParticipant: EmailThreadParticipantRoom?
          if (_stmt.isNull(0) && _stmt.isNull(1) && _stmt.isNull(2) && _stmt.isNull(3) && _stmt.isNull(4) && _stmt.isNull(5) && _stmt.isNull(7)) {
            _tmpParticipant = null
          } else {
            val _tmpParticipantId: Long?
            if (_stmt.isNull(0)) {
              _tmpParticipantId = null
            } else {
              _tmpParticipantId = _stmt.getLong(0)
            }
            val _tmpName: String?
            if (_stmt.isNull(1)) {
              _tmpName = null
            } else {
              _tmpName = _stmt.getText(1)
            }
            val _tmpEmail: String?
            if (_stmt.isNull(2)) {
              _tmpEmail = null
            } else {
              _tmpEmail = _stmt.getText(2)
            }
            val _tmpPersonId: Long?
            if (_stmt.isNull(3)) {
              _tmpPersonId = null
            } else {
              _tmpPersonId = _stmt.getLong(3)
            }
            val _tmpLinkedPersonName: String?
            if (_stmt.isNull(4)) {
              _tmpLinkedPersonName = null
            } else {
              _tmpLinkedPersonName = _stmt.getText(4)
            }
            val _tmpUserId: Long?
            if (_stmt.isNull(5)) {
              _tmpUserId = null
            } else {
              _tmpUserId = _stmt.getLong(5)
            }
            // Index 7 is part of the all-NULL test above because linkedOrgId belongs to the
            // participant, not the wrapper.
            val _tmpLinkedOrgId: Long?
            if (_stmt.isNull(7)) {
              _tmpLinkedOrgId = null
            } else {
              _tmpLinkedOrgId = _stmt.getLong(7)
            }
            _tmpParticipant =
                EmailThreadParticipantRoom(_tmpParticipantId,_tmpName,_tmpEmail,_tmpPersonId,_tmpLinkedPersonName,_tmpUserId,_tmpLinkedOrgId)
          }
          _item = ThreadParticipantWithLabel(_tmpParticipant,_tmpLabel)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Reader behind observeThreads; its mapping matches executeSelectAllThreadParticipants index
     * for index, so a change to the shared SELECT list must be made in both.
     */
    private fun executeSelectAllThreadParticipantsDetailed(sql: String, _connection: SQLiteConnection):
        List<ThreadParticipantWithLabelAndThread> {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        val _result: MutableList<ThreadParticipantWithLabelAndThread> = mutableListOf()
        while (_stmt.step()) {
          val _item: ThreadParticipantWithLabelAndThread
          val _tmpThreadId: Long?
          if (_stmt.isNull(2)) {
            _tmpThreadId = null
          } else {
            _tmpThreadId = _stmt.getLong(2)
          }
          val _tmpLabel: String?
          if (_stmt.isNull(7)) {
            _tmpLabel = null
          } else {
            _tmpLabel = _stmt.getText(7)
          }
          val _tmpParticipant: EmailThreadParticipantRoom?
          if (_stmt.isNull(0) && _stmt.isNull(1) && _stmt.isNull(3) && _stmt.isNull(4) && _stmt.isNull(5) && _stmt.isNull(6) && _stmt.isNull(8)) {
            _tmpParticipant = null
          } else {
            val _tmpParticipantId: Long?
            if (_stmt.isNull(0)) {
              _tmpParticipantId = null
            } else {
              _tmpParticipantId = _stmt.getLong(0)
            }
            val _tmpName: String?
            if (_stmt.isNull(1)) {
              _tmpName = null
            } else {
              _tmpName = _stmt.getText(1)
            }
            val _tmpEmail: String?
            if (_stmt.isNull(3)) {
              _tmpEmail = null
            } else {
              _tmpEmail = _stmt.getText(3)
            }
            val _tmpPersonId: Long?
            if (_stmt.isNull(4)) {
              _tmpPersonId = null
            } else {
              _tmpPersonId = _stmt.getLong(4)
            }
            val _tmpLinkedPersonName: String?
            if (_stmt.isNull(5)) {
              _tmpLinkedPersonName = null
            } else {
              _tmpLinkedPersonName = _stmt.getText(5)
            }
            val _tmpUserId: Long?
            if (_stmt.isNull(6)) {
              _tmpUserId = null
            } else {
              _tmpUserId = _stmt.getLong(6)
            }
            val _tmpLinkedOrgId: Long?
            if (_stmt.isNull(8)) {
              _tmpLinkedOrgId = null
            } else {
              _tmpLinkedOrgId = _stmt.getLong(8)
            }
            _tmpParticipant =
                EmailThreadParticipantRoom(_tmpParticipantId,_tmpName,_tmpEmail,_tmpPersonId,_tmpLinkedPersonName,_tmpUserId,_tmpLinkedOrgId)
          }
          // Each call builds a fresh list, so every LiveData rerun emits a new list rather than
          // adding rows to an earlier one.
          _item = ThreadParticipantWithLabelAndThread(_tmpThreadId,_tmpParticipant,_tmpLabel)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }
  }
}
