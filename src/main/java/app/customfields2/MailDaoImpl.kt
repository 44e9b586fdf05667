/*
 * Reads and writes email messages stored in mail_messages, and builds nested results that attach
 * each message's mail_attachment rows and each thread's mail_threads, deals and leads rows. Each
 * observing query steps through its main rows once to collect foreign keys into maps, then resets
 * the statement. It bulk-loads the related rows with IN-list queries through the private load
 * helpers, then steps again to build result objects from the filled maps. The helpers chain:
 * loading messages for threads also loads their attachments, and loading threads also loads their
 * deals and leads. A nested result therefore costs one query per table per batch of at most 999
 * keys. Writes and deletes run through performBlocking inside a transaction, observers re-run
 * whenever any table they list changes, and the three converter fields are shared by the bind and
 * read paths.
 */
package app.customfields2

import androidx.collection.ArrayMap
import androidx.collection.LongSparseArray
import androidx.lifecycle.LiveData
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.recursiveFetchArrayMap
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.activity4.DealRoom
import app.activity4.EmailMessageRoom
import app.activity4.EmailThreadRoom
import app.activity4.MailAttachmentRoom
import app.email.EmailMessageParticipant
import com.jalvolor.models.DealStatus
import com.jalvolor.room.DateConverter
import com.jalvolor.room.ParticipantListConverter
import com.jalvolor.room.StringListConverter
import com.jalvolor.room.entities.lead.LeadRoom
import java.util.Date
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Backs MessageDao with a RoomDatabase passed in by the caller. Every query prepares its
 * statements on a connection that Room hands to a lambda, and every statement is closed in a
 * finally block, so an exception thrown while reading still releases it.
 */
@Suppress("UNCHECKED_CAST", "SimplifyNameRefExpression")
public class MailDaoImpl(
  private val database: RoomDatabase
) : MessageDao {
  /**
   * Turns the from, to, cc and bcc participant lists into text columns and back. The same instance
   * serves insertAdapter and every read path, and its read side declares a non-null list result
   * even when it is handed a NULL column as null.
   */
  private val participantConverter = ParticipantListConverter()

  /**
   * Converts Date values to and from the millisecond Long columns messageTime,
   * lastMessageTimestamp and lastSeen; callers pass the nullable column value straight through to
   * it.
   */
  private val dateConverter = DateConverter()

  /**
   * Splits the mail_threads folders text column into a nullable list of strings; only the read
   * paths use it, because this class never writes thread rows.
   */
  private val stringListConverter = StringListConverter()

  /**
   * Writes EmailMessageRoom rows for insertMessages. The sixteen properties are bound in the exact
   * column order of createQuery, so adding or moving a column means changing the column list and
   * bind together.
   */
  private val insertAdapter: EntityInsertAdapter<EmailMessageRoom> = object :
      EntityInsertAdapter<EmailMessageRoom>() {
    // INSERT OR REPLACE handles a new row that conflicts with an existing one on a primary or
    // unique key by deleting the old row and storing the new one. Re-inserting a message that is
    // already stored therefore overwrites it instead of failing the transaction.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `mail_messages` (`id`,`subject`,`snippet`,`from`,`to`,`cc`,`bcc`,`deletedFlag`,`messageTime`,`body`,`hasBody`,`mailThreadId`,`userId`,`draftFlag`,`hasAttachments`,`lastRefresh`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Binds one entity to the sixteen 1-based placeholders. Every nullable property binds SQL NULL
    // when it is absent, and the Int flags are widened to Long because SQLite binds integers as
    // 64-bit values.
    protected override fun bind(statement: SQLiteStatement, entity: EmailMessageRoom) {
      val _tmpId: Long? = entity.id
      if (_tmpId == null) {
        statement.bindNull(1)
      } else {
        statement.bindLong(1, _tmpId)
      }
      val _tmpSubject: String? = entity.subject
      if (_tmpSubject == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _tmpSubject)
      }
      val _tmpSnippet: String? = entity.snippet
      if (_tmpSnippet == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _tmpSnippet)
      }
      // The four participant lists are stored as text produced by participantConverter; when the
      // converter returns null, the column is written as NULL.
      val _tmpFrom: String? = participantConverter.participantsToJson(entity.from)
      if (_tmpFrom == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _tmpFrom)
      }
      val _tmpTo: String? = participantConverter.participantsToJson(entity.to)
      if (_tmpTo == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpTo)
      }
      val _tmpCc: String? = participantConverter.participantsToJson(entity.cc)
      if (_tmpCc == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpCc)
      }
      val _tmpBcc: String? = participantConverter.participantsToJson(entity.bcc)
      if (_tmpBcc == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpBcc)
      }
      val _tmpDeletedFlag: Int? = entity.deletedFlag
      if (_tmpDeletedFlag == null) {
        statement.bindNull(8)
      } else {
        statement.bindLong(8, _tmpDeletedFlag.toLong())
      }
      // messageTime is stored as milliseconds from dateConverter, so it is an integer column that
      // the read paths turn back into a Date through millisToDate.
      val _tmpMessageTime: Long? = dateConverter.dateToMillis(entity.messageTime)
      if (_tmpMessageTime == null) {
        statement.bindNull(9)
      } else {
        statement.bindLong(9, _tmpMessageTime)
      }
      val _tmpBody: String? = entity.body
      if (_tmpBody == null) {
        statement.bindNull(10)
      } else {
        statement.bindText(10, _tmpBody)
      }
      val _tmpHasBody: Int? = entity.hasBody
      if (_tmpHasBody == null) {
        statement.bindNull(11)
      } else {
        statement.bindLong(11, _tmpHasBody.toLong())
      }
      val _tmpMailThreadId: Long? = entity.mailThreadId
      if (_tmpMailThreadId == null) {
        statement.bindNull(12)
      } else {
        statement.bindLong(12, _tmpMailThreadId)
      }
      val _tmpUserId: Long? = entity.userId
      if (_tmpUserId == null) {
        statement.bindNull(13)
      } else {
        statement.bindLong(13, _tmpUserId)
      }
      val _tmpDraftFlag: Int? = entity.draftFlag
      if (_tmpDraftFlag == null) {
        statement.bindNull(14)
      } else {
        statement.bindLong(14, _tmpDraftFlag.toLong())
      }
      val _tmpHasAttachments: Int? = entity.hasAttachments
      if (_tmpHasAttachments == null) {
        statement.bindNull(15)
      } else {
        statement.bindLong(15, _tmpHasAttachments.toLong())
      }
      // lastRefresh is non-null and always bound; countSince compares this value against a cutoff
      // to choose which rows to delete.
      statement.bindLong(16, entity.lastRefresh)
    }
  }

  /**
   * Fills each thread-id key of _map with the messages whose mailThreadId matches, each paired
   * with its attachments. Callers put an empty list under every thread id first. This method only
   * appends to those lists and never adds keys, so a thread with no messages keeps its empty list.
   */
  private fun loadMessagesForThreads(_connection: SQLiteConnection,
      _map: LongSparseArray<MutableList<MessageWithAttachments>>) {
    // An empty map would produce an empty IN list, so the query is skipped and nothing changes.
    if (_map.isEmpty()) {
      return
    }
    // SQLite caps the number of bound parameters per statement, and 999 is a long-standing
    // default, so larger maps are split into chunks of at most 999 keys and this method runs once
    // per chunk. For example, 2500 thread ids become calls with 999, 999 and 502 keys. Passing
    // true shares the list values with each chunk, so messages appended there land in the caller's
    // lists.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        loadMessagesForThreads(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`subject`,`snippet`,`from`,`to`,`cc`,`bcc`,`deletedFlag`,`messageTime`,`body`,`hasBody`,`mailThreadId`,`userId`,`draftFlag`,`hasAttachments`,`lastRefresh` FROM `mail_messages` WHERE `mailThreadId` IN (")
    val _inputSize: Int = _map.size()
    // appendPlaceholders writes one question mark per key, separated by commas; three keys give IN
    // (?,?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    // Keys are bound in the sparse array's index order starting at 1, and the count matches the
    // placeholders because both come from _map.size().
    var _argIndex: Int = 1
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      // getColumnIndex returns -1 when the column is absent from the result. The method then
      // returns without filling anything, and the finally block still closes the statement.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "mailThreadId")
      if (_itemKeyIndex == -1) {
        return
      }
      // First pass: collects every non-null message id from column 0 as a key with an empty
      // attachment list, so the attachments for all messages in the batch load with one query
      // instead of one per message. containsKey keeps an id that appears twice from getting a
      // second list.
      val _tmpEmailAttachmentsCollection: LongSparseArray<MutableList<MailAttachmentRoom>> =
          LongSparseArray<MutableList<MailAttachmentRoom>>()
      while (_stmt.step()) {
        val _tmp: Long?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0)
        }
        val _tmpKey_1: Long? = _tmp
        if (_tmpKey_1 != null) {
          if (!_tmpEmailAttachmentsCollection.containsKey(_tmpKey_1)) {
            _tmpEmailAttachmentsCollection.put(_tmpKey_1, mutableListOf<MailAttachmentRoom>())
          }
        }
      }
      // reset rewinds the statement so the same rows can be stepped again, and SQLite keeps the
      // bound thread ids across a reset, so they are not bound again. loadAttachments must run
      // before the second pass, because each message is paired with its already filled list.
      _stmt.reset()
      loadAttachments(_connection, _tmpEmailAttachmentsCollection)
      // Second pass: rebuilds each row as an EmailMessageRoom and appends it to its thread's list.
      // The query has no ORDER BY, so messages land in whatever order SQLite returns them.
      while (_stmt.step()) {
        val _tmpKey_2: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey_2 = null
        } else {
          _tmpKey_2 = _stmt.getLong(_itemKeyIndex)
        }
        if (_tmpKey_2 != null) {
          // A row is only used when its thread id has a list in _map; rows with a NULL thread id
          // are skipped earlier.
          val _tmpRelation: MutableList<MessageWithAttachments>? =
              _map.get(_tmpKey_2)
          if (_tmpRelation != null) {
            val _tmpEmail: EmailMessageRoom?
            val _tmpLocalId: Long?
            if (_stmt.isNull(0)) {
              _tmpLocalId = null
            } else {
              _tmpLocalId = _stmt.getLong(0)
            }
            val _tmpSubject: String?
            if (_stmt.isNull(1)) {
              _tmpSubject = null
            } else {
              _tmpSubject = _stmt.getText(1)
            }
            val _tmpSnippet: String?
            if (_stmt.isNull(2)) {
              _tmpSnippet = null
            } else {
              _tmpSnippet = _stmt.getText(2)
            }
            val _tmpFrom: List<EmailMessageParticipant>
            val _tmp_1: String?
            if (_stmt.isNull(3)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _stmt.getText(3)
            }
            // Each participant column is read as nullable text and handed to the converter, whose
            // declared result is a non-null list, so EmailMessageRoom always receives a list for
            // from, to, cc and bcc.
            _tmpFrom = participantConverter.participantsFromJson(_tmp_1)
            val _tmpTo: List<EmailMessageParticipant>
            val _tmp_2: String?
            if (_stmt.isNull(4)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _stmt.getText(4)
            }
            _tmpTo = participantConverter.participantsFromJson(_tmp_2)
            val _tmpCc: List<EmailMessageParticipant>
            val _tmp_3: String?
            if (_stmt.isNull(5)) {
              _tmp_3 = null
            } else {
              _tmp_3 = _stmt.getText(5)
            }
            _tmpCc = participantConverter.participantsFromJson(_tmp_3)
            val _tmpBcc: List<EmailMessageParticipant>
            val _tmp_4: String?
            if (_stmt.isNull(6)) {
              _tmp_4 = null
            } else {
              _tmp_4 = _stmt.getText(6)
            }
            _tmpBcc = participantConverter.participantsFromJson(_tmp_4)
            val _tmpDeletedFlag: Int?
            if (_stmt.isNull(7)) {
              _tmpDeletedFlag = null
            } else {
              // Integer flag columns are read as Long and narrowed with toInt(), which keeps only
              // the low 32 bits of a larger stored value.
              _tmpDeletedFlag = _stmt.getLong(7).toInt()
            }
            val _tmpMessageTime: Date?
            val _tmp_5: Long?
            if (_stmt.isNull(8)) {
              _tmp_5 = null
            } else {
              _tmp_5 = _stmt.getLong(8)
            }
            // A NULL messageTime reaches millisToDate as null, and the nullable Date it returns is
            // stored in the entity as is.
            _tmpMessageTime = dateConverter.millisToDate(_tmp_5)
            val _tmpBody: String?
            if (_stmt.isNull(9)) {
              _tmpBody = null
            } else {
              _tmpBody = _stmt.getText(9)
            }
            val _tmpHasBody: Int?
            if (_stmt.isNull(10)) {
              _tmpHasBody = null
            } else {
              _tmpHasBody = _stmt.getLong(10).toInt()
            }
            val _tmpMailThreadId: Long?
            if (_stmt.isNull(11)) {
              _tmpMailThreadId = null
            } else {
              _tmpMailThreadId = _stmt.getLong(11)
            }
            val _tmpUserId: Long?
            if (_stmt.isNull(12)) {
              _tmpUserId = null
            } else {
              _tmpUserId = _stmt.getLong(12)
            }
            val _tmpDraftFlag: Int?
            if (_stmt.isNull(13)) {
              _tmpDraftFlag = null
            } else {
              _tmpDraftFlag = _stmt.getLong(13).toInt()
            }
            val _tmpHasAttachments: Int?
            if (_stmt.isNull(14)) {
              _tmpHasAttachments = null
            } else {
              _tmpHasAttachments = _stmt.getLong(14).toInt()
            }
            val _tmpLastRefresh: Long
            // lastRefresh is read without a null check; SQLite returns 0 for a NULL integer
            // column, so such a row gets 0.
            _tmpLastRefresh = _stmt.getLong(15)
            _tmpEmail = EmailMessageRoom(_tmpLocalId,_tmpSubject,_tmpSnippet,_tmpFrom,_tmpTo,_tmpCc,_tmpBcc,_tmpDeletedFlag,_tmpMessageTime,_tmpBody,_tmpHasBody,_tmpMailThreadId,_tmpUserId,_tmpDraftFlag,_tmpHasAttachments,_tmpLastRefresh)
            // Column 0, the message id, is the attachment key, matching the keys gathered in the
            // first pass.
            val _tmpAttachmentsKey: Long?
            if (_stmt.isNull(0)) {
              _tmpAttachmentsKey = null
            } else {
              _tmpAttachmentsKey = _stmt.getLong(0)
            }
            val _tmpAttachmentsCollection: MutableList<MailAttachmentRoom>
            if (_tmpAttachmentsKey != null) {
              // Every non-null message id received a list in the first pass, so this lookup is
              // expected to succeed. A missing list raises IllegalStateException through error()
              // and aborts the whole read.
              _tmpAttachmentsCollection = _tmpEmailAttachmentsCollection.get(_tmpAttachmentsKey) ?: run {
                error("Required value was null.")
              }
            } else {
              // A message with a NULL id cannot be matched to attachments, so it gets a fresh
              // empty list.
              _tmpAttachmentsCollection = mutableListOf<MailAttachmentRoom>()
            }
            _tmpRelation.add(MessageWithAttachments(_tmpEmail,_tmpAttachmentsCollection))
          }
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Replaces the null value under each thread-id key of _map with a DealLeadThread built from the
   * matching mail_threads row plus its deal and lead. Keys with no matching row keep null, so
   * callers must accept a null relation.
   */
  private fun loadThreadsForMap(_connection: SQLiteConnection,
      _map: LongSparseArray<DealLeadThread?>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      // false here because each value is a single object: Room fills a chunk map and copies its
      // entries back into _map, instead of sharing lists that are appended in place.
      recursiveFetchLongSparseArray(_map, false) { _tmpMap ->
        loadThreadsForMap(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `jalvolorId`,`subject`,`snippet`,`dealId`,`leadId`,`archivedFlag`,`dealStatus`,`readFlag`,`lastMessageTimestamp`,`hasRealAttachments`,`messageCount`,`folders`,`sharedFlag`,`lastSeen`,`firstMessageToMe`,`isDeleted`,`isExternallyDeleted`,`lastRefresh` FROM `mail_threads` WHERE `jalvolorId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      // jalvolorId is the thread key; if the result lacks that column, nothing is loaded and every
      // key stays null.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "jalvolorId")
      if (_itemKeyIndex == -1) {
        return
      }
      // First pass: gathers the dealId (column 3) and leadId (column 4) of every thread row as
      // keys with null values. Repeated ids collapse because each map holds a key once, so a deal
      // shared by ten threads is queried once.
      val _tmpDealStatusCollection: LongSparseArray<DealRoom?> = LongSparseArray<DealRoom?>()
      val _tmpLeadStatusCollection: ArrayMap<String, LeadRoom?> = ArrayMap<String,
          LeadRoom?>()
      while (_stmt.step()) {
        val _tmp: Long?
        if (_stmt.isNull(3)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(3)
        }
        val _tmpKey_1: Long? = _tmp
        if (_tmpKey_1 != null) {
          _tmpDealStatusCollection.put(_tmpKey_1, null)
        }
        val _tmpKey_2: String?
        if (_stmt.isNull(4)) {
          _tmpKey_2 = null
        } else {
          _tmpKey_2 = _stmt.getText(4)
        }
        if (_tmpKey_2 != null) {
          _tmpLeadStatusCollection.put(_tmpKey_2, null)
        }
      }
      // After reset, deals and leads must be loaded before the second pass, because each
      // DealLeadThread takes them from these two maps.
      _stmt.reset()
      loadDeals(_connection, _tmpDealStatusCollection)
      loadLeads(_connection, _tmpLeadStatusCollection)
      while (_stmt.step()) {
        val _tmpKey_3: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey_3 = null
        } else {
          _tmpKey_3 = _stmt.getLong(_itemKeyIndex)
        }
        if (_tmpKey_3 != null) {
          // Only keys the caller asked for are written back, so the map never grows beyond its
          // input keys.
          if (_map.containsKey(_tmpKey_3)) {
            val _tmpRelation: DealLeadThread
            val _tmpThread: EmailThreadRoom?
            val _tmpJalvolorId: Long?
            if (_stmt.isNull(0)) {
              _tmpJalvolorId = null
            } else {
              _tmpJalvolorId = _stmt.getLong(0)
            }
            val _tmpSubject: String?
            if (_stmt.isNull(1)) {
              _tmpSubject = null
            } else {
              _tmpSubject = _stmt.getText(1)
            }
            val _tmpSnippet: String?
            if (_stmt.isNull(2)) {
              _tmpSnippet = null
            } else {
              _tmpSnippet = _stmt.getText(2)
            }
            val _tmpDealId: Long?
            if (_stmt.isNull(3)) {
              _tmpDealId = null
            } else {
              _tmpDealId = _stmt.getLong(3)
            }
            val _tmpLeadId: String?
            if (_stmt.isNull(4)) {
              _tmpLeadId = null
            } else {
              _tmpLeadId = _stmt.getText(4)
            }
            val _tmpArchivedFlag: Int?
            if (_stmt.isNull(5)) {
              _tmpArchivedFlag = null
            } else {
              _tmpArchivedFlag = _stmt.getLong(5).toInt()
            }
            val _tmpDealStatus: String?
            if (_stmt.isNull(6)) {
              _tmpDealStatus = null
            } else {
              _tmpDealStatus = _stmt.getText(6)
            }
            val _tmpReadFlag: Int?
            if (_stmt.isNull(7)) {
              _tmpReadFlag = null
            } else {
              _tmpReadFlag = _stmt.getLong(7).toInt()
            }
            val _tmpLastMessageTimestamp: Date?
            val _tmp_1: Long?
            if (_stmt.isNull(8)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _stmt.getLong(8)
            }
            _tmpLastMessageTimestamp = dateConverter.millisToDate(_tmp_1)
            val _tmpHasRealAttachments: Int?
            if (_stmt.isNull(9)) {
              _tmpHasRealAttachments = null
            } else {
              _tmpHasRealAttachments = _stmt.getLong(9).toInt()
            }
            val _tmpMessageCount: Int?
            if (_stmt.isNull(10)) {
              _tmpMessageCount = null
            } else {
              _tmpMessageCount = _stmt.getLong(10).toInt()
            }
            val _tmpFolders: List<String>?
            val _tmp_2: String?
            if (_stmt.isNull(11)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _stmt.getText(11)
            }
            // folders is one text column split into a list by stringListConverter; a NULL column
            // goes to the converter as null.
            _tmpFolders = stringListConverter.splitCsv(_tmp_2)
            val _tmpSharedFlag: Int?
            if (_stmt.isNull(12)) {
              _tmpSharedFlag = null
            } else {
              _tmpSharedFlag = _stmt.getLong(12).toInt()
            }
            val _tmpLastSeen: Date?
            val _tmp_3: Long?
            if (_stmt.isNull(13)) {
              _tmp_3 = null
            } else {
              _tmp_3 = _stmt.getLong(13)
            }
            _tmpLastSeen = dateConverter.millisToDate(_tmp_3)
            val _tmpFirstMessageToMe: Int?
            if (_stmt.isNull(14)) {
              _tmpFirstMessageToMe = null
            } else {
              _tmpFirstMessageToMe = _stmt.getLong(14).toInt()
            }
            // isDeleted and isExternallyDeleted are non-null booleans stored as integers: 0 reads
            // as false and any other value, such as 2, as true. A NULL reads as 0 and so as false.
            val _tmpIsDeleted: Boolean
            val _tmp_4: Int
            _tmp_4 = _stmt.getLong(15).toInt()
            _tmpIsDeleted = _tmp_4 != 0
            val _tmpIsExternallyDeleted: Boolean
            val _tmp_5: Int
            _tmp_5 = _stmt.getLong(16).toInt()
            _tmpIsExternallyDeleted = _tmp_5 != 0
            val _tmpLastRefresh: Long
            _tmpLastRefresh = _stmt.getLong(17)
            _tmpThread = EmailThreadRoom(_tmpJalvolorId,_tmpSubject,_tmpSnippet,_tmpDealId,_tmpLeadId,_tmpArchivedFlag,_tmpDealStatus,_tmpReadFlag,_tmpLastMessageTimestamp,_tmpHasRealAttachments,_tmpMessageCount,_tmpFolders,_tmpSharedFlag,_tmpLastSeen,_tmpFirstMessageToMe,_tmpIsDeleted,_tmpIsExternallyDeleted,_tmpLastRefresh)
            // The thread's dealId is looked up under the deals.remoteId keys that loadDeals
            // filled, and its leadId under the leads.jalvolorId keys that loadLeads filled. A
            // thread whose deal or lead row is absent gets null for that part.
            val _tmpDealKey: Long?
            if (_stmt.isNull(3)) {
              _tmpDealKey = null
            } else {
              _tmpDealKey = _stmt.getLong(3)
            }
            val _tmpDealStatusRelation: DealRoom?
            if (_tmpDealKey != null) {
              _tmpDealStatusRelation = _tmpDealStatusCollection.get(_tmpDealKey)
            } else {
              _tmpDealStatusRelation = null
            }
            val _tmpLeadKey: String?
            if (_stmt.isNull(4)) {
              _tmpLeadKey = null
            } else {
              _tmpLeadKey = _stmt.getText(4)
            }
            val _tmpLeadStatusRelation: LeadRoom?
            if (_tmpLeadKey != null) {
              _tmpLeadStatusRelation = _tmpLeadStatusCollection.get(_tmpLeadKey)
            } else {
              _tmpLeadStatusRelation = null
            }
            _tmpRelation =
                DealLeadThread(_tmpDealStatusRelation,_tmpLeadStatusRelation,_tmpThread)
            // Overwrites the null placeholder for this thread id; if several rows carried the same
            // id, the last one stepped would win.
            _map.put(_tmpKey_3, _tmpRelation)
          }
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps the stored deals.status text to DealStatus by exact, case-sensitive name. For example,
   * WON gives DealStatus.WON, while won in lower case, or any other text, throws
   * IllegalArgumentException, which aborts the whole loadDeals call and the query that triggered
   * it.
   */
  private fun toDealStatus(_value: String): DealStatus  {
    val _tmp: DealStatus?
    when (_value) {
      "OPEN" -> {
        _tmp = DealStatus.OPEN
      }

      "WON" -> {
        _tmp = DealStatus.WON
      }

      "LOST" -> {
        _tmp = DealStatus.LOST
      }

      "DELETED" -> {
        _tmp = DealStatus.DELETED
      }

      else -> {
        throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
      }
    }
    return _tmp
  }

  /**
   * Replaces the null value under each remoteId key of _map with a DealRoom built from the deals
   * row whose remoteId matches; keys without a row keep null. Unlike the other loaders, it fills a
   * no-argument DealRoom through property setters, assigning columns one by one in SELECT order.
   */
  private fun loadDeals(_connection: SQLiteConnection, _map: LongSparseArray<DealRoom?>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      // false because each value is a single DealRoom that Room copies back from the chunk map
      // into _map after each chunk.
      recursiveFetchLongSparseArray(_map, false) { _tmpMap ->
        loadDeals(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `localId`,`remoteId`,`objectState`,`addTime`,`closeTime`,`closeTimeInMilliseconds`,`currency`,`dropboxAddress`,`expectedCloseDate`,`probability`,`formattedValue`,`lostReason`,`lostTime`,`nextActivityDateStr`,`nextActivityTime`,`undoneActivitiesCount`,`noteCount`,`organizationLocalId`,`ownerName`,`ownerLocalId`,`personLocalId`,`pipelineLocalId`,`productCount`,`rottenTime`,`stage`,`status`,`labelIds`,`title`,`titleSearchField`,`updateTime`,`value`,`visibleTo`,`wonTime`,`isOrgHidden`,`isPersonHidden`,`origin`,`channel`,`channelId`,`isArchived`,`archivedTime`,`lastRefresh` FROM `deals` WHERE `remoteId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      // The key column is remoteId, not localId, because thread rows refer to deals by this id.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "remoteId")
      if (_itemKeyIndex == -1) {
        return
      }
      while (_stmt.step()) {
        val _tmpKey: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_itemKeyIndex)
        }
        if (_tmpKey != null) {
          if (_map.containsKey(_tmpKey)) {
            val _tmpRelation: DealRoom
            _tmpRelation = DealRoom()
            // Columns are read by fixed position, which must match the SELECT list above: index 0
            // is localId (stored in id), 25 is status and 40 is lastRefresh. Reordering the SELECT
            // without changing these indexes would put values in the wrong properties.
            _tmpRelation.id = if (_stmt.isNull(0)) null else _stmt.getLong(0)
            _tmpRelation.remoteId = if (_stmt.isNull(1)) null else _stmt.getLong(1)
            _tmpRelation.objectState = if (_stmt.isNull(2)) null else _stmt.getLong(2).toInt()
            _tmpRelation.addTime = if (_stmt.isNull(3)) null else _stmt.getText(3)
            _tmpRelation.closeTime = if (_stmt.isNull(4)) null else _stmt.getText(4)
            _tmpRelation.closeTimeInMilliseconds = if (_stmt.isNull(5)) null else _stmt.getLong(5)
            _tmpRelation.currency = if (_stmt.isNull(6)) null else _stmt.getText(6)
            _tmpRelation.dropboxAddress = if (_stmt.isNull(7)) null else _stmt.getText(7)
            _tmpRelation.expectedCloseDate = if (_stmt.isNull(8)) null else _stmt.getText(8)
            _tmpRelation.probability = if (_stmt.isNull(9)) null else _stmt.getLong(9)
            _tmpRelation.formattedValue = if (_stmt.isNull(10)) null else _stmt.getText(10)
            _tmpRelation.lostReason = if (_stmt.isNull(11)) null else _stmt.getText(11)
            _tmpRelation.lostTime = if (_stmt.isNull(12)) null else _stmt.getText(12)
            _tmpRelation.nextActivityDateStr = if (_stmt.isNull(13)) null else _stmt.getText(13)
            _tmpRelation.nextActivityTime = if (_stmt.isNull(14)) null else _stmt.getText(14)
            // undoneActivitiesCount and visibleTo are read without a null check, so a NULL in
            // either reads as 0.
            _tmpRelation.undoneActivitiesCount = _stmt.getLong(15).toInt()
            _tmpRelation.noteCount = if (_stmt.isNull(16)) null else _stmt.getLong(16).toInt()
            _tmpRelation.organizationLocalId = if (_stmt.isNull(17)) null else _stmt.getLong(17)
            _tmpRelation.ownerName = if (_stmt.isNull(18)) null else _stmt.getText(18)
            _tmpRelation.ownerLocalId = if (_stmt.isNull(19)) null else _stmt.getLong(19)
            _tmpRelation.personLocalId = if (_stmt.isNull(20)) null else _stmt.getLong(20)
            _tmpRelation.pipelineLocalId = if (_stmt.isNull(21)) null else _stmt.getLong(21)
            // productCount and value are read as Double, so fractional amounts such as 2.5 survive
            // the round trip.
            _tmpRelation.productCount = if (_stmt.isNull(22)) null else _stmt.getDouble(22)
            _tmpRelation.rottenTime = if (_stmt.isNull(23)) null else _stmt.getText(23)
            _tmpRelation.stage = if (_stmt.isNull(24)) null else _stmt.getLong(24)
            // A NULL status stays null and never reaches toDealStatus; only non-null text that
            // matches no DealStatus name throws.
            _tmpRelation.status = if (_stmt.isNull(25)) null else toDealStatus(_stmt.getText(25))
            _tmpRelation.labelIds = if (_stmt.isNull(26)) null else _stmt.getText(26)
            _tmpRelation.title = if (_stmt.isNull(27)) null else _stmt.getText(27)
            _tmpRelation.titleSearchField = if (_stmt.isNull(28)) null else _stmt.getText(28)
            _tmpRelation.updateTime = if (_stmt.isNull(29)) null else _stmt.getText(29)
            _tmpRelation.value = if (_stmt.isNull(30)) null else _stmt.getDouble(30)
            _tmpRelation.visibleTo = _stmt.getLong(31)
            _tmpRelation.wonTime = if (_stmt.isNull(32)) null else _stmt.getText(32)
            // isOrgHidden, isPersonHidden and isArchived are stored as integers: 0 is false and
            // any other value is true, and a NULL reads as 0 and so as false.
            val _tmpIsOrgHidden: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(33).toInt()
            _tmpIsOrgHidden = _tmp != 0
            _tmpRelation.isOrgHidden = _tmpIsOrgHidden
            val _tmpIsPersonHidden: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(34).toInt()
            _tmpIsPersonHidden = _tmp_1 != 0
            _tmpRelation.isPersonHidden = _tmpIsPersonHidden
            _tmpRelation.origin = if (_stmt.isNull(35)) null else _stmt.getText(35)
            _tmpRelation.channel = if (_stmt.isNull(36)) null else _stmt.getLong(36).toInt()
            _tmpRelation.channelId = if (_stmt.isNull(37)) null else _stmt.getText(37)
            val _tmpIsArchived: Boolean
            val _tmp_2: Int
            _tmp_2 = _stmt.getLong(38).toInt()
            _tmpIsArchived = _tmp_2 != 0
            _tmpRelation.isArchived = _tmpIsArchived
            _tmpRelation.archivedTime = if (_stmt.isNull(39)) null else _stmt.getText(39)
            _tmpRelation.lastRefresh = _stmt.getLong(40)
            // Replaces the null placeholder under this remoteId with the built deal; if two rows
            // share a remoteId, the later row wins.
            _map.put(_tmpKey, _tmpRelation)
          }
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Emits the thread with this jalvolorId together with its messages (each with attachments), its
   * deal and its lead. The whole read re-runs whenever any of the five listed tables changes, so a
   * change to an attachment alone also causes a new emission.
   */
  public override fun observeThread(threadId: Long): Flow<ThreadMessages> {
    // SELECT * gives no fixed column positions, so each index is looked up by name below.
    // getColumnIndexOrThrow throws when a column is missing, whereas the loaders' getColumnIndex
    // returns -1 and quietly loads nothing.
    val _sql: String = "SELECT * FROM mail_threads WHERE jalvolorId = ?"
    return createFlow(database, false, arrayOf("mail_attachment", "mail_messages", "deals", "leads", "mail_threads"))
        { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, threadId)
        val _columnIndexOfJalvolorId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfSnippet: Int = getColumnIndexOrThrow(_stmt, "snippet")
        val _columnIndexOfDealId: Int = getColumnIndexOrThrow(_stmt, "dealId")
        val _columnIndexOfLeadId: Int = getColumnIndexOrThrow(_stmt, "leadId")
        val _columnIndexOfArchivedFlag: Int = getColumnIndexOrThrow(_stmt, "archivedFlag")
        val _columnIndexOfDealStatus: Int = getColumnIndexOrThrow(_stmt, "dealStatus")
        val _columnIndexOfReadFlag: Int = getColumnIndexOrThrow(_stmt, "readFlag")
        val _columnIndexOfLastMessageTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastMessageTimestamp")
        val _columnIndexOfHasRealAttachments: Int = getColumnIndexOrThrow(_stmt,
            "hasRealAttachments")
        val _columnIndexOfMessageCount: Int = getColumnIndexOrThrow(_stmt, "messageCount")
        val _columnIndexOfFolders: Int = getColumnIndexOrThrow(_stmt, "folders")
        val _columnIndexOfSharedFlag: Int = getColumnIndexOrThrow(_stmt, "sharedFlag")
        val _columnIndexOfLastSeen: Int = getColumnIndexOrThrow(_stmt, "lastSeen")
        val _columnIndexOfFirstMessageToMe: Int = getColumnIndexOrThrow(_stmt, "firstMessageToMe")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfIsExternallyDeleted: Int = getColumnIndexOrThrow(_stmt,
            "isExternallyDeleted")
        val _columnIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
        val _result: ThreadMessages
        val _collectionEmails: LongSparseArray<MutableList<MessageWithAttachments>> =
            LongSparseArray<MutableList<MessageWithAttachments>>()
        val _collectionDealStatus: LongSparseArray<DealRoom?> = LongSparseArray<DealRoom?>()
        val _collectionLeadStatus: ArrayMap<String, LeadRoom?> = ArrayMap<String, LeadRoom?>()
        // First pass over all matching rows: seeds an empty message list per thread id and a null
        // placeholder for each dealId and leadId, so each of the three loaders below fetches its
        // rows in one batch.
        while (_stmt.step()) {
          val _tmpKey: Long? = if (_stmt.isNull(_columnIndexOfJalvolorId)) null else _stmt.getLong(_columnIndexOfJalvolorId)
          if (_tmpKey != null) {
            if (!_collectionEmails.containsKey(_tmpKey)) {
              _collectionEmails.put(_tmpKey, mutableListOf<MessageWithAttachments>())
            }
          }
          val _tmpKey_1: Long? = if (_stmt.isNull(_columnIndexOfDealId)) null else _stmt.getLong(_columnIndexOfDealId)
          if (_tmpKey_1 != null) {
            _collectionDealStatus.put(_tmpKey_1, null)
          }
          val _tmpKey_2: String? = if (_stmt.isNull(_columnIndexOfLeadId)) null else _stmt.getText(_columnIndexOfLeadId)
          if (_tmpKey_2 != null) {
            _collectionLeadStatus.put(_tmpKey_2, null)
          }
        }
        // After reset, the rows are read again with the bound threadId still in place.
        // loadMessagesForThreads also loads the attachments of those messages. All three loaders
        // must finish before the row is built, because the result objects take their values from
        // these maps.
        _stmt.reset()
        loadMessagesForThreads(_connection, _collectionEmails)
        loadDeals(_connection, _collectionDealStatus)
        loadLeads(_connection, _collectionLeadStatus)
        // Only the first row becomes the result, and any further matching rows are ignored. No row
        // at all raises IllegalStateException through error(), which ends the flow with that
        // exception instead of emitting null.
        if (_stmt.step()) {
          val _tmpThread: EmailThreadRoom?
          val _tmpJalvolorId: Long?
          if (_stmt.isNull(_columnIndexOfJalvolorId)) {
            _tmpJalvolorId = null
          } else {
            _tmpJalvolorId = _stmt.getLong(_columnIndexOfJalvolorId)
          }
          val _tmpSubject: String?
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          }
          val _tmpSnippet: String?
          if (_stmt.isNull(_columnIndexOfSnippet)) {
            _tmpSnippet = null
          } else {
            _tmpSnippet = _stmt.getText(_columnIndexOfSnippet)
          }
          val _tmpDealId: Long?
          if (_stmt.isNull(_columnIndexOfDealId)) {
            _tmpDealId = null
          } else {
            _tmpDealId = _stmt.getLong(_columnIndexOfDealId)
          }
          val _tmpLeadId: String?
          if (_stmt.isNull(_columnIndexOfLeadId)) {
            _tmpLeadId = null
          } else {
            _tmpLeadId = _stmt.getText(_columnIndexOfLeadId)
          }
          val _tmpArchivedFlag: Int?
          if (_stmt.isNull(_columnIndexOfArchivedFlag)) {
            _tmpArchivedFlag = null
          } else {
            _tmpArchivedFlag = _stmt.getLong(_columnIndexOfArchivedFlag).toInt()
          }
          val _tmpDealStatus: String?
          if (_stmt.isNull(_columnIndexOfDealStatus)) {
            _tmpDealStatus = null
          } else {
            _tmpDealStatus = _stmt.getText(_columnIndexOfDealStatus)
          }
          val _tmpReadFlag: Int?
          if (_stmt.isNull(_columnIndexOfReadFlag)) {
            _tmpReadFlag = null
          } else {
            _tmpReadFlag = _stmt.getLong(_columnIndexOfReadFlag).toInt()
          }
          val _tmpLastMessageTimestamp: Date?
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfLastMessageTimestamp)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfLastMessageTimestamp)
          }
          // lastMessageTimestamp and lastSeen are stored as milliseconds and turned back into
          // nullable Date values by dateConverter.
          _tmpLastMessageTimestamp = dateConverter.millisToDate(_tmp)
          val _tmpHasRealAttachments: Int?
          if (_stmt.isNull(_columnIndexOfHasRealAttachments)) {
            _tmpHasRealAttachments = null
          } else {
            _tmpHasRealAttachments = _stmt.getLong(_columnIndexOfHasRealAttachments).toInt()
          }
          val _tmpMessageCount: Int?
          if (_stmt.isNull(_columnIndexOfMessageCount)) {
            _tmpMessageCount = null
          } else {
            _tmpMessageCount = _stmt.getLong(_columnIndexOfMessageCount).toInt()
          }
          val _tmpFolders: List<String>?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfFolders)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfFolders)
          }
          // folders arrives as one text value and is split into a nullable list here.
          _tmpFolders = stringListConverter.splitCsv(_tmp_1)
          val _tmpSharedFlag: Int?
          if (_stmt.isNull(_columnIndexOfSharedFlag)) {
            _tmpSharedFlag = null
          } else {
            _tmpSharedFlag = _stmt.getLong(_columnIndexOfSharedFlag).toInt()
          }
          val _tmpLastSeen: Date?
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfLastSeen)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfLastSeen)
          }
          _tmpLastSeen = dateConverter.millisToDate(_tmp_2)
          val _tmpFirstMessageToMe: Int?
          if (_stmt.isNull(_columnIndexOfFirstMessageToMe)) {
            _tmpFirstMessageToMe = null
          } else {
            _tmpFirstMessageToMe = _stmt.getLong(_columnIndexOfFirstMessageToMe).toInt()
          }
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpIsExternallyDeleted: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsExternallyDeleted).toInt()
          _tmpIsExternallyDeleted = _tmp_4 != 0
          val _tmpLastRefresh: Long
          _tmpLastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
          // The thread entity is built before its relations, then wrapped in DealLeadThread
          // together with the deal and lead looked up by key.
          _tmpThread = EmailThreadRoom(_tmpJalvolorId,_tmpSubject,_tmpSnippet,_tmpDealId,_tmpLeadId,_tmpArchivedFlag,_tmpDealStatus,_tmpReadFlag,_tmpLastMessageTimestamp,_tmpHasRealAttachments,_tmpMessageCount,_tmpFolders,_tmpSharedFlag,_tmpLastSeen,_tmpFirstMessageToMe,_tmpIsDeleted,_tmpIsExternallyDeleted,_tmpLastRefresh)
          val _tmpDealKey: Long?
          if (_stmt.isNull(_columnIndexOfDealId)) {
            _tmpDealKey = null
          } else {
            _tmpDealKey = _stmt.getLong(_columnIndexOfDealId)
          }
          val _tmpDealStatusRelation: DealRoom?
          if (_tmpDealKey != null) {
            // Yields null when loadDeals found no deals row with this remoteId, because the
            // placeholder it replaces is null.
            _tmpDealStatusRelation = _collectionDealStatus.get(_tmpDealKey)
          } else {
            _tmpDealStatusRelation = null
          }
          val _tmpLeadKey: String?
          if (_stmt.isNull(_columnIndexOfLeadId)) {
            _tmpLeadKey = null
          } else {
            _tmpLeadKey = _stmt.getText(_columnIndexOfLeadId)
          }
          val _tmpLeadStatusRelation: LeadRoom?
          if (_tmpLeadKey != null) {
            _tmpLeadStatusRelation = _collectionLeadStatus.get(_tmpLeadKey)
          } else {
            _tmpLeadStatusRelation = null
          }
          val _tmpRelation: DealLeadThread =
              DealLeadThread(_tmpDealStatusRelation,_tmpLeadStatusRelation,_tmpThread)
          val _tmpMessagesCollection: MutableList<MessageWithAttachments>
          val _tmpMessagesKey: Long?
          if (_stmt.isNull(_columnIndexOfJalvolorId)) {
            _tmpMessagesKey = null
          } else {
            _tmpMessagesKey = _stmt.getLong(_columnIndexOfJalvolorId)
          }
          // A non-null thread id always got a list in the first pass, so the lookup is expected to
          // find it, even if that list is still empty; a NULL jalvolorId yields a fresh empty
          // list.
          if (_tmpMessagesKey != null) {
            _tmpMessagesCollection = _collectionEmails.get(_tmpMessagesKey) ?: run {
              error("Required value was null.")
            }
          } else {
            _tmpMessagesCollection = mutableListOf<MessageWithAttachments>()
          }
          // ThreadMessages pairs the thread's message list with the DealLeadThread, so one
          // emission carries the thread, its deal, its lead and every message with its
          // attachments.
          _result = ThreadMessages(_tmpMessagesCollection,_tmpRelation)
        } else {
          error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.jalvolor.room.dao.ThreadWithMessage>.")
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes all messages in one transaction, the third performBlocking argument, so a failure part
   * way rolls back the rows already written in this call. An empty list writes nothing. Each row
   * replaces any conflicting row, as insertAdapter's INSERT OR REPLACE does.
   */
  public override fun insertMessages(message: List<EmailMessageRoom>) {
    performBlocking(database, false, true) { _connection ->
      insertAdapter.insert(_connection, message)
    }
  }

  /**
   * Returns LiveData holding every message of the thread, recomputed whenever mail_messages
   * changes. Changes to other tables do not trigger it, attachments are not loaded, and an unknown
   * thread id gives an empty list instead of an error.
   */
  public override fun liveMessagesByThread(threadId: Long): LiveData<List<EmailMessageRoom>> {
    val _sql: String = "SELECT * FROM mail_messages WHERE mailThreadId = ?"
    return database.invalidationTracker.createLiveData(/* tableNames = */ arrayOf("mail_messages"),
        /* inTransaction = */ false, /* computeFunction = */ { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, threadId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfSnippet: Int = getColumnIndexOrThrow(_stmt, "snippet")
        val _columnIndexOfFrom: Int = getColumnIndexOrThrow(_stmt, "from")
        val _columnIndexOfTo: Int = getColumnIndexOrThrow(_stmt, "to")
        val _columnIndexOfCc: Int = getColumnIndexOrThrow(_stmt, "cc")
        val _columnIndexOfBcc: Int = getColumnIndexOrThrow(_stmt, "bcc")
        val _columnIndexOfDeletedFlag: Int = getColumnIndexOrThrow(_stmt, "deletedFlag")
        val _columnIndexOfMessageTime: Int = getColumnIndexOrThrow(_stmt, "messageTime")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfHasBody: Int = getColumnIndexOrThrow(_stmt, "hasBody")
        val _columnIndexOfMailThreadId: Int = getColumnIndexOrThrow(_stmt, "mailThreadId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfDraftFlag: Int = getColumnIndexOrThrow(_stmt, "draftFlag")
        val _columnIndexOfHasAttachments: Int = getColumnIndexOrThrow(_stmt, "hasAttachments")
        val _columnIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
        // A fresh list is built on every recompute, so observers receive a new list instance after
        // each change.
        val _result: MutableList<EmailMessageRoom> = mutableListOf<EmailMessageRoom>()
        while (_stmt.step()) {
          val _item: EmailMessageRoom
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpSubject: String?
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          }
          val _tmpSnippet: String?
          if (_stmt.isNull(_columnIndexOfSnippet)) {
            _tmpSnippet = null
          } else {
            _tmpSnippet = _stmt.getText(_columnIndexOfSnippet)
          }
          val _tmpFrom: List<EmailMessageParticipant>
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfFrom)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfFrom)
          }
          // A NULL participant column reaches the converter as null, and the converter's declared
          // non-null result means each message still carries a list.
          _tmpFrom = participantConverter.participantsFromJson(_tmp)
          val _tmpTo: List<EmailMessageParticipant>
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfTo)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfTo)
          }
          _tmpTo = participantConverter.participantsFromJson(_tmp_1)
          val _tmpCc: List<EmailMessageParticipant>
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfCc)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfCc)
          }
          _tmpCc = participantConverter.participantsFromJson(_tmp_2)
          val _tmpBcc: List<EmailMessageParticipant>
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfBcc)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfBcc)
          }
          _tmpBcc = participantConverter.participantsFromJson(_tmp_3)
          val _tmpDeletedFlag: Int?
          if (_stmt.isNull(_columnIndexOfDeletedFlag)) {
            _tmpDeletedFlag = null
          } else {
            _tmpDeletedFlag = _stmt.getLong(_columnIndexOfDeletedFlag).toInt()
          }
          val _tmpMessageTime: Date?
          val _tmp_4: Long?
          if (_stmt.isNull(_columnIndexOfMessageTime)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfMessageTime)
          }
          _tmpMessageTime = dateConverter.millisToDate(_tmp_4)
          val _tmpBody: String?
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody)
          }
          val _tmpHasBody: Int?
          if (_stmt.isNull(_columnIndexOfHasBody)) {
            _tmpHasBody = null
          } else {
            _tmpHasBody = _stmt.getLong(_columnIndexOfHasBody).toInt()
          }
          val _tmpMailThreadId: Long?
          if (_stmt.isNull(_columnIndexOfMailThreadId)) {
            _tmpMailThreadId = null
          } else {
            _tmpMailThreadId = _stmt.getLong(_columnIndexOfMailThreadId)
          }
          val _tmpUserId: Long?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
          }
          val _tmpDraftFlag: Int?
          if (_stmt.isNull(_columnIndexOfDraftFlag)) {
            _tmpDraftFlag = null
          } else {
            _tmpDraftFlag = _stmt.getLong(_columnIndexOfDraftFlag).toInt()
          }
          val _tmpHasAttachments: Int?
          if (_stmt.isNull(_columnIndexOfHasAttachments)) {
            _tmpHasAttachments = null
          } else {
            _tmpHasAttachments = _stmt.getLong(_columnIndexOfHasAttachments).toInt()
          }
          val _tmpLastRefresh: Long
          _tmpLastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
          // Arguments follow the EmailMessageRoom constructor order, which matches insertAdapter's
          // column order, so a written row reads back into the same properties.
          _item = EmailMessageRoom(_tmpId,_tmpSubject,_tmpSnippet,_tmpFrom,_tmpTo,_tmpCc,_tmpBcc,_tmpDeletedFlag,_tmpMessageTime,_tmpBody,_tmpHasBody,_tmpMailThreadId,_tmpUserId,_tmpDraftFlag,_tmpHasAttachments,_tmpLastRefresh)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  /**
   * Emits the message with this id together with its attachments and its thread, the thread
   * carrying its deal and lead, or null when no message has that id. The read re-runs on changes
   * to any of the five listed tables.
   */
  public override fun observeMessage(messageId: Long): Flow<MessageThread?> {
    val _sql: String = "SELECT * FROM mail_messages WHERE id = ?"
    return createFlow(database, false, arrayOf("deals", "leads", "mail_threads", "mail_attachment", "mail_messages"))
        { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, messageId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfSnippet: Int = getColumnIndexOrThrow(_stmt, "snippet")
        val _columnIndexOfFrom: Int = getColumnIndexOrThrow(_stmt, "from")
        val _columnIndexOfTo: Int = getColumnIndexOrThrow(_stmt, "to")
        val _columnIndexOfCc: Int = getColumnIndexOrThrow(_stmt, "cc")
        val _columnIndexOfBcc: Int = getColumnIndexOrThrow(_stmt, "bcc")
        val _columnIndexOfDeletedFlag: Int = getColumnIndexOrThrow(_stmt, "deletedFlag")
        val _columnIndexOfMessageTime: Int = getColumnIndexOrThrow(_stmt, "messageTime")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfHasBody: Int = getColumnIndexOrThrow(_stmt, "hasBody")
        val _columnIndexOfMailThreadId: Int = getColumnIndexOrThrow(_stmt, "mailThreadId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfDraftFlag: Int = getColumnIndexOrThrow(_stmt, "draftFlag")
        val _columnIndexOfHasAttachments: Int = getColumnIndexOrThrow(_stmt, "hasAttachments")
        val _columnIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
        // Thread placeholders are keyed by mailThreadId with null values, which loadThreadsForMap
        // replaces; attachment lists are keyed by the message id and filled in place by
        // loadAttachments.
        val _collectionThreadWithAttachment: LongSparseArray<DealLeadThread?> = LongSparseArray<DealLeadThread?>()
        val _collectionMailAttachmentRoom: LongSparseArray<MutableList<MailAttachmentRoom>> = LongSparseArray<MutableList<MailAttachmentRoom>>()
        // First pass: every matching row adds its thread id and message id, so the related rows
        // load in one batch before any result is built.
        while (_stmt.step()) {
          val _key: Long?
          if (_stmt.isNull(_columnIndexOfMailThreadId)) {
            _key = null
          } else {
            _key = _stmt.getLong(_columnIndexOfMailThreadId)
          }
          if (_key != null) {
            _collectionThreadWithAttachment.put(_key, null)
          }
          val _tmpKey: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey = null
          } else {
            _tmpKey = _stmt.getLong(_columnIndexOfId)
          }
          if (_tmpKey != null) {
            if (!_collectionMailAttachmentRoom.containsKey(_tmpKey)) {
              _collectionMailAttachmentRoom.put(_tmpKey, mutableListOf<MailAttachmentRoom>())
            }
          }
        }
        // The reset keeps the bound messageId, and the same row is stepped again below once the
        // related rows are loaded.
        _stmt.reset()
        // loadThreadsForMap in turn calls loadDeals and loadLeads, so this one call fills the
        // thread, deal and lead levels, while attachments load separately.
        loadThreadsForMap(_connection, _collectionThreadWithAttachment)
        loadAttachments(_connection, _collectionMailAttachmentRoom)
        val _result: MessageThread?
        if (_stmt.step()) {
          val _tmpEmail: EmailMessageRoom?
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpSubject: String?
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          }
          val _tmpSnippet: String?
          if (_stmt.isNull(_columnIndexOfSnippet)) {
            _tmpSnippet = null
          } else {
            _tmpSnippet = _stmt.getText(_columnIndexOfSnippet)
          }
          val _tmpFrom: List<EmailMessageParticipant>
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfFrom)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfFrom)
          }
          _tmpFrom = participantConverter.participantsFromJson(_tmp)
          val _tmpTo: List<EmailMessageParticipant>
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfTo)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfTo)
          }
          _tmpTo = participantConverter.participantsFromJson(_tmp_1)
          val _tmpCc: List<EmailMessageParticipant>
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfCc)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfCc)
          }
          _tmpCc = participantConverter.participantsFromJson(_tmp_2)
          val _tmpBcc: List<EmailMessageParticipant>
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfBcc)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfBcc)
          }
          _tmpBcc = participantConverter.participantsFromJson(_tmp_3)
          val _tmpDeletedFlag: Int?
          if (_stmt.isNull(_columnIndexOfDeletedFlag)) {
            _tmpDeletedFlag = null
          } else {
            _tmpDeletedFlag = _stmt.getLong(_columnIndexOfDeletedFlag).toInt()
          }
          val _tmpMessageTime: Date?
          val _tmp_4: Long?
          if (_stmt.isNull(_columnIndexOfMessageTime)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfMessageTime)
          }
          _tmpMessageTime = dateConverter.millisToDate(_tmp_4)
          val _tmpBody: String?
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody)
          }
          val _tmpHasBody: Int?
          if (_stmt.isNull(_columnIndexOfHasBody)) {
            _tmpHasBody = null
          } else {
            _tmpHasBody = _stmt.getLong(_columnIndexOfHasBody).toInt()
          }
          val _tmpMailThreadId: Long?
          if (_stmt.isNull(_columnIndexOfMailThreadId)) {
            _tmpMailThreadId = null
          } else {
            _tmpMailThreadId = _stmt.getLong(_columnIndexOfMailThreadId)
          }
          val _tmpUserId: Long?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
          }
          val _tmpDraftFlag: Int?
          if (_stmt.isNull(_columnIndexOfDraftFlag)) {
            _tmpDraftFlag = null
          } else {
            _tmpDraftFlag = _stmt.getLong(_columnIndexOfDraftFlag).toInt()
          }
          val _tmpHasAttachments: Int?
          if (_stmt.isNull(_columnIndexOfHasAttachments)) {
            _tmpHasAttachments = null
          } else {
            _tmpHasAttachments = _stmt.getLong(_columnIndexOfHasAttachments).toInt()
          }
          val _tmpLastRefresh: Long
          _tmpLastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
          _tmpEmail = EmailMessageRoom(_tmpId,_tmpSubject,_tmpSnippet,_tmpFrom,_tmpTo,_tmpCc,_tmpBcc,_tmpDeletedFlag,_tmpMessageTime,_tmpBody,_tmpHasBody,_tmpMailThreadId,_tmpUserId,_tmpDraftFlag,_tmpHasAttachments,_tmpLastRefresh)
          val _tmpAttachmentsCollection: MutableList<MailAttachmentRoom>
          val _tmpAttachmentsKey: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpAttachmentsKey = null
          } else {
            _tmpAttachmentsKey = _stmt.getLong(_columnIndexOfId)
          }
          if (_tmpAttachmentsKey != null) {
            // A non-null message id always got a list in the first pass, so a missing list raises
            // IllegalStateException through error() instead of silently dropping attachments.
            _tmpAttachmentsCollection = _collectionMailAttachmentRoom.get(_tmpAttachmentsKey) ?: run {
              error("Required value was null.")
            }
          } else {
            _tmpAttachmentsCollection = mutableListOf<MailAttachmentRoom>()
          }
          // The message and its attachments are wrapped first, so MessageThread holds them as one
          // unit next to the thread relation.
          val _tmpMessage: MessageWithAttachments =
              MessageWithAttachments(_tmpEmail,_tmpAttachmentsCollection)
          val _tmpThreadKey: Long?
          if (_stmt.isNull(_columnIndexOfMailThreadId)) {
            _tmpThreadKey = null
          } else {
            _tmpThreadKey = _stmt.getLong(_columnIndexOfMailThreadId)
          }
          // The thread relation is null when mailThreadId is NULL or when no mail_threads row
          // matched it, because the placeholder stays null; MessageThread must accept a null
          // thread.
          val _tmpThreadRelation: DealLeadThread?
          if (_tmpThreadKey != null) {
            _tmpThreadRelation = _collectionThreadWithAttachment.get(_tmpThreadKey)
          } else {
            _tmpThreadRelation = null
          }
          _result = MessageThread(_tmpMessage,_tmpThreadRelation)
        } else {
          // A message id with no row emits null.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Replaces the null value under each text key of _map with the LeadRoom whose jalvolorId
   * matches; keys without a row keep null. Keys are strings here, so the map is an ArrayMap and
   * the ids are bound as text, unlike the Long-keyed loaders.
   */
  private fun loadLeads(_connection: SQLiteConnection, _map: ArrayMap<String, LeadRoom?>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size > 999) {
      // recursiveFetchArrayMap splits a map of more than 999 keys into chunks of at most 999, as
      // the LongSparseArray loaders do; false because each value is a single LeadRoom copied back
      // after each chunk.
      recursiveFetchArrayMap(_map, false) { _tmpMap ->
        loadLeads(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `localId`,`jalvolorId`,`objectState`,`title`,`ownerId`,`labelIds`,`amount`,`currency`,`personId`,`personLocalId`,`personName`,`organizationId`,`organizationLocalId`,`organizationName`,`isArchived`,`source`,`seen`,`nextActivityId`,`nextActivityDate`,`nextActivityTime`,`addTime`,`updateTime`,`emailBCC`,`visibleTo`,`isActive`,`lastRefresh` FROM `leads` WHERE `jalvolorId` IN (")
    val _inputSize: Int = _map.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Keys are bound in the ArrayMap's key order, one per placeholder, starting at index 1.
    for (_item: String in _map.keys) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "jalvolorId")
      if (_itemKeyIndex == -1) {
        return
      }
      while (_stmt.step()) {
        val _tmpKey: String?
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getText(_itemKeyIndex)
        }
        if (_tmpKey != null) {
          if (_map.containsKey(_tmpKey)) {
            val _tmpRelation: LeadRoom
            // localId, objectState, addTime, updateTime and lastRefresh are read without null
            // checks, so a NULL in any of them reads as 0. title, labelIds and source are read as
            // non-null text.
            val _tmpLocalId: Long
            _tmpLocalId = _stmt.getLong(0)
            val _tmpJalvolorId: String?
            if (_stmt.isNull(1)) {
              _tmpJalvolorId = null
            } else {
              _tmpJalvolorId = _stmt.getText(1)
            }
            val _tmpObjectState: Int
            _tmpObjectState = _stmt.getLong(2).toInt()
            val _tmpTitle: String
            _tmpTitle = _stmt.getText(3)
            val _tmpOwnerId: Long?
            if (_stmt.isNull(4)) {
              _tmpOwnerId = null
            } else {
              _tmpOwnerId = _stmt.getLong(4)
            }
            val _tmpLabelIds: String
            _tmpLabelIds = _stmt.getText(5)
            val _tmpAmount: Double?
            if (_stmt.isNull(6)) {
              _tmpAmount = null
            } else {
              _tmpAmount = _stmt.getDouble(6)
            }
            val _tmpCurrency: String?
            if (_stmt.isNull(7)) {
              _tmpCurrency = null
            } else {
              _tmpCurrency = _stmt.getText(7)
            }
            val _tmpPersonId: Long?
            if (_stmt.isNull(8)) {
              _tmpPersonId = null
            } else {
              _tmpPersonId = _stmt.getLong(8)
            }
            val _tmpPersonLocalId: Long?
            if (_stmt.isNull(9)) {
              _tmpPersonLocalId = null
            } else {
              _tmpPersonLocalId = _stmt.getLong(9)
            }
            val _tmpPersonName: String?
            if (_stmt.isNull(10)) {
              _tmpPersonName = null
            } else {
              _tmpPersonName = _stmt.getText(10)
            }
            val _tmpOrganizationId: Long?
            if (_stmt.isNull(11)) {
              _tmpOrganizationId = null
            } else {
              _tmpOrganizationId = _stmt.getLong(11)
            }
            val _tmpOrganizationLocalId: Long?
            if (_stmt.isNull(12)) {
              _tmpOrganizationLocalId = null
            } else {
              _tmpOrganizationLocalId = _stmt.getLong(12)
            }
            val _tmpOrganizationName: String?
            if (_stmt.isNull(13)) {
              _tmpOrganizationName = null
            } else {
              _tmpOrganizationName = _stmt.getText(13)
            }
            val _tmpIsArchived: Boolean
            val _tmp: Int
            // isArchived and seen are non-null booleans: 0 is false and any other value is true.
            _tmp = _stmt.getLong(14).toInt()
            _tmpIsArchived = _tmp != 0
            val _tmpSource: String
            _tmpSource = _stmt.getText(15)
            val _tmpSeen: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(16).toInt()
            _tmpSeen = _tmp_1 != 0
            val _tmpNextActivityId: Long?
            if (_stmt.isNull(17)) {
              _tmpNextActivityId = null
            } else {
              _tmpNextActivityId = _stmt.getLong(17)
            }
            val _tmpNextActivityDate: String?
            if (_stmt.isNull(18)) {
              _tmpNextActivityDate = null
            } else {
              _tmpNextActivityDate = _stmt.getText(18)
            }
            val _tmpNextActivityTime: String?
            if (_stmt.isNull(19)) {
              _tmpNextActivityTime = null
            } else {
              _tmpNextActivityTime = _stmt.getText(19)
            }
            val _tmpAddTime: Long
            _tmpAddTime = _stmt.getLong(20)
            val _tmpUpdateTime: Long
            _tmpUpdateTime = _stmt.getLong(21)
            val _tmpEmailBCC: String?
            if (_stmt.isNull(22)) {
              _tmpEmailBCC = null
            } else {
              _tmpEmailBCC = _stmt.getText(22)
            }
            val _tmpVisibleTo: Int?
            if (_stmt.isNull(23)) {
              _tmpVisibleTo = null
            } else {
              _tmpVisibleTo = _stmt.getLong(23).toInt()
            }
            val _tmpIsActive: Boolean?
            val _tmp_2: Int?
            if (_stmt.isNull(24)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _stmt.getLong(24).toInt()
            }
            // isActive keeps three states: NULL stays null, 0 becomes false and any other value
            // becomes true.
            _tmpIsActive = _tmp_2?.let { it != 0 }
            val _tmpLastRefresh: Long
            _tmpLastRefresh = _stmt.getLong(25)
            _tmpRelation = LeadRoom(_tmpLocalId,_tmpJalvolorId,_tmpObjectState,_tmpTitle,_tmpOwnerId,_tmpLabelIds,_tmpAmount,_tmpCurrency,_tmpPersonId,_tmpPersonLocalId,_tmpPersonName,_tmpOrganizationId,_tmpOrganizationLocalId,_tmpOrganizationName,_tmpIsArchived,_tmpSource,_tmpSeen,_tmpNextActivityId,_tmpNextActivityDate,_tmpNextActivityTime,_tmpAddTime,_tmpUpdateTime,_tmpEmailBCC,_tmpVisibleTo,_tmpIsActive,_tmpLastRefresh)
            // Replaces the null placeholder under this jalvolorId; a later row with the same id
            // would overwrite it.
            _map.put(_tmpKey, _tmpRelation)
          }
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Counts distinct non-null mailThreadId values in mail_messages, that is, how many threads have
   * at least one stored message: ids 5, 5, 7 and NULL give 2. It runs read-only and outside a
   * transaction, as the two flags passed to performBlocking state.
   */
  public override fun count(): Int = performBlocking(database, true, false)
      { _connection ->
    val _result: Int
    val _stmt: SQLiteStatement = _connection.prepare("SELECT COUNT (DISTINCT mailThreadId) FROM mail_messages")
    try {
      if (_stmt.step()) {
        val _tmp: Int
        // COUNT yields a 64-bit value, and toInt() keeps its low 32 bits.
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

  /**
   * Deletes every message whose lastRefresh is strictly below timestamp and returns how many rows
   * were deleted. With lastRefresh values 100, 200 and 300 and a timestamp of 200, only the first
   * row goes and the result is 1. It runs in a write transaction.
   */
  public override fun countSince(timestamp: Long): Int = performBlocking(database, false,
      true) { _connection ->
    val _result: Int
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM mail_messages WHERE lastRefresh < ?")
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, timestamp)
      // step() runs the DELETE, and getTotalChangedRows then reads the number of rows the last
      // statement on this connection changed. It must come right after the DELETE and on the same
      // connection, or it would report another statement's count.
      _stmt.step()
      _result = getTotalChangedRows(_connection)
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every mail_messages row with this mailThreadId in one transaction. This statement
   * touches no other table, and a thread id with no messages deletes nothing without error.
   */
  public override fun deleteThread(threadId: Long) {
    performBlocking(database, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM mail_messages WHERE mailThreadId = ?")
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, threadId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Appends to each message id's list the mail_attachment rows whose messageId matches. Callers
   * seed the map with an empty list per message id and keys never change, so a message without
   * attachments keeps its empty list.
   */
  private fun loadAttachments(_connection: SQLiteConnection,
      _map: LongSparseArray<MutableList<MailAttachmentRoom>>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      // true because each value is a list filled in place, so chunked calls append straight into
      // the caller's lists.
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        loadAttachments(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `localId`,`remoteId`,`messageId`,`companyId`,`fileName`,`cleanName`,`fileType`,`fileSize`,`isActive`,`isInline`,`comment`,`url`,`originalName` FROM `mail_attachment` WHERE `messageId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      // Rows are matched to lists by the messageId column; if that column is missing from the
      // result, nothing is appended.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "messageId")
      if (_itemKeyIndex == -1) {
        return
      }
      while (_stmt.step()) {
        val _tmpKey: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null
        } else {
          _tmpKey = _stmt.getLong(_itemKeyIndex)
        }
        if (_tmpKey != null) {
          // Only rows whose messageId has a list in _map are kept; the list is looked up once and
          // then appended to.
          val _tmpRelation: MutableList<MailAttachmentRoom>? = _map.get(_tmpKey)
          if (_tmpRelation != null) {
            val _item_1: MailAttachmentRoom
            val _tmpLocalId: Long?
            if (_stmt.isNull(0)) {
              _tmpLocalId = null
            } else {
              _tmpLocalId = _stmt.getLong(0)
            }
            val _tmpRemoteId: Long?
            if (_stmt.isNull(1)) {
              _tmpRemoteId = null
            } else {
              _tmpRemoteId = _stmt.getLong(1)
            }
            val _tmpMessageId: Long?
            if (_stmt.isNull(2)) {
              _tmpMessageId = null
            } else {
              _tmpMessageId = _stmt.getLong(2)
            }
            val _tmpCompanyId: Long?
            if (_stmt.isNull(3)) {
              _tmpCompanyId = null
            } else {
              _tmpCompanyId = _stmt.getLong(3)
            }
            val _tmpFileName: String?
            if (_stmt.isNull(4)) {
              _tmpFileName = null
            } else {
              _tmpFileName = _stmt.getText(4)
            }
            val _tmpCleanName: String?
            if (_stmt.isNull(5)) {
              _tmpCleanName = null
            } else {
              _tmpCleanName = _stmt.getText(5)
            }
            val _tmpFileType: String?
            if (_stmt.isNull(6)) {
              _tmpFileType = null
            } else {
              _tmpFileType = _stmt.getText(6)
            }
            // fileSize, isActive and isInline are read without null checks, so a NULL gives size 0
            // or false; for the two flags, any non-zero value is true.
            val _tmpFileSize: Long
            _tmpFileSize = _stmt.getLong(7)
            val _tmpIsActive: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(8).toInt()
            _tmpIsActive = _tmp != 0
            val _tmpIsInline: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(9).toInt()
            _tmpIsInline = _tmp_1 != 0
            val _tmpComment: String?
            if (_stmt.isNull(10)) {
              _tmpComment = null
            } else {
              _tmpComment = _stmt.getText(10)
            }
            val _tmpUrl: String?
            if (_stmt.isNull(11)) {
              _tmpUrl = null
            } else {
              _tmpUrl = _stmt.getText(11)
            }
            val _tmpOriginalName: String?
            if (_stmt.isNull(12)) {
              _tmpOriginalName = null
            } else {
              _tmpOriginalName = _stmt.getText(12)
            }
            _item_1 = MailAttachmentRoom(_tmpLocalId,_tmpRemoteId,_tmpMessageId,_tmpCompanyId,_tmpFileName,_tmpCleanName,_tmpFileType,_tmpFileSize,_tmpIsActive,_tmpIsInline,_tmpComment,_tmpUrl,_tmpOriginalName)
            // Attachments are appended in query order, and with no ORDER BY that order is not
            // fixed by this statement.
            _tmpRelation.add(_item_1)
          }
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * The single factory returns the standard library's shared empty list, so every call yields an
   * equal, zero-size List<KClass<*>>.
   */
  public companion object {
    public fun emptyList(): List<KClass<*>> = kotlin.collections.emptyList()
  }
}
