/*
 * Implements EmailThreadDao against the mail_threads and mail_threads_timeline tables of a
 * RoomDatabase. Each method prepares SQL on a borrowed connection, binds arguments by placeholder
 * number and maps result rows back into EmailThreadRoom objects. Writes run through
 * performBlocking inside a transaction, and reads run on a read-only connection outside one. Every
 * prepared statement is closed in a finally block, whether the step succeeds or throws. Three
 * adapters built in init hold the insert, relation-insert and update SQL with their bind code,
 * while the two converter fields turn Date and List<String> values into Long and text columns and
 * back. The paged folder query and the archivedFlag LiveData both rely on mail_threads
 * invalidation to reload after writes.
 */
package app.customfields2

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import app.activity4.EmailThreadRoom
import app.activity4.ThreadRoomSyncAdapter
import app.activity4.TimelineThreadRelation
import com.jalvolor.room.DateConverter
import com.jalvolor.room.StringListConverter
import androidx.sqlite.SQLiteStatement
import java.util.Date
import kotlin.reflect.KClass

/**
 * Keeps no per-call state. Between calls it holds only the database, two converters and three
 * adapters, all assigned once in init and then only read.
 */
class MailThreadDao_Impl(__db: RoomDatabase) : EmailThreadDao {
  /**
   * One converter instance serves every bind and read in this class. When it returns a null Long,
   * the code binds SQL NULL. A NULL column is handed back to it as null rather than skipped.
   */
  private val dateConverter: DateConverter = DateConverter()

  /**
   * Turns the folders list into one text column on write through joinCsv, and back into a list on
   * read through splitCsv. The folder queries search that stored text with LIKE, so the text form
   * this converter produces decides which folder arguments match.
   */
  private val stringListConverter: StringListConverter = StringListConverter()

  /**
   * Source of every connection used here. It also supplies the invalidationTracker for
   * observeThreadCount and is handed to the paging source built by getThreadsByFolderPaged.
   */
  private val __db: RoomDatabase

  /**
   * Used by insertThreads. With OR REPLACE, a new row that collides with an existing one on a
   * unique key replaces it, so re-inserting a known thread overwrites all 18 columns instead of
   * failing.
   */
  private val __insertAdapterOfEmailThreadRoom: EntityInsertAdapter<EmailThreadRoom>

  /**
   * Used by insertTimelineRelations. With OR IGNORE, a row that would break a constraint is
   * skipped without an error, so the copy already stored is kept unchanged.
   */
  private val __insertAdapterOfTimelineThreadRelation: EntityInsertAdapter<TimelineThreadRelation>

  /**
   * Used by insertThread. It rewrites all 18 columns of the row whose jalvolorId equals the
   * entity's remoteId.
   */
  private val __updateAdapterOfEmailThreadRoom: EntityDeleteOrUpdateAdapter<EmailThreadRoom>

  /**
   * Builds each adapter once per DAO instance. Each adapter pairs a SQL string with a bind
   * function, and its placeholder numbers must line up with that string's column list.
   */
  init {
    this.__db = __db
    // Placeholders 1 to 18 follow the column list from left to right. Adding or reordering a
    // column means changing the string here, the update string, and every bind index in both bind
    // functions.
    this.__insertAdapterOfEmailThreadRoom = object : EntityInsertAdapter<EmailThreadRoom>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `mail_threads` (`jalvolorId`,`subject`,`snippet`,`dealId`,`leadId`,`archivedFlag`,`dealStatus`,`readFlag`,`lastMessageTimestamp`,`hasRealAttachments`,`messageCount`,`folders`,`sharedFlag`,`lastSeen`,`firstMessageToMe`,`isDeleted`,`isExternallyDeleted`,`lastRefresh`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Nullable fields bind SQL NULL when they are null, so an absent value is stored as NULL
      // rather than a default. The last three fields are non-null and are bound without a check.
      protected override fun bind(statement: SQLiteStatement, entity: EmailThreadRoom) {
        // remoteId is written to the jalvolorId column. That same column is the key for the update
        // adapter and for every id-based query below.
        val _tmpJalvolorId: Long? = entity.remoteId
        if (_tmpJalvolorId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpJalvolorId)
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
        val _tmpDealId: Long? = entity.dealId
        if (_tmpDealId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpDealId)
        }
        val _tmpLeadId: String? = entity.leadId
        if (_tmpLeadId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpLeadId)
        }
        // Int fields are widened with toLong because integer binding takes a Long. Readers narrow
        // them back with toInt.
        val _tmpArchivedFlag: Int? = entity.archivedFlag
        if (_tmpArchivedFlag == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpArchivedFlag.toLong())
        }
        val _tmpDealStatus: String? = entity.dealStatus
        if (_tmpDealStatus == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpDealStatus)
        }
        val _tmpReadFlag: Int? = entity.readFlag
        if (_tmpReadFlag == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpReadFlag.toLong())
        }
        val _tmpLastMessageTimestamp: Date? = entity.lastMessageTimestamp
        // The Date goes through the shared converter to a nullable Long. A null result stores NULL
        // in lastMessageTimestamp, and the folder queries sort those rows after all rows that have
        // a timestamp.
        val _tmp: Long? = dateConverter.dateToMillis(_tmpLastMessageTimestamp)
        if (_tmp == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmp)
        }
        val _tmpHasRealAttachments: Int? = entity.hasRealAttachments
        if (_tmpHasRealAttachments == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpHasRealAttachments.toLong())
        }
        val _tmpMessageCount: Int? = entity.messageCount
        if (_tmpMessageCount == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpMessageCount.toLong())
        }
        val _tmpFolders: List<String>? = entity.folders
        // The whole folder list is stored as one text value. getThreadsByFolder and
        // getThreadsByFolderPaged later search it by substring.
        val _tmp_1: String? = stringListConverter.joinCsv(_tmpFolders)
        if (_tmp_1 == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmp_1)
        }
        val _tmpSharedFlag: Int? = entity.sharedFlag
        if (_tmpSharedFlag == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpSharedFlag.toLong())
        }
        val _tmpLastSeen: Date? = entity.lastSeen
        // lastSeen is stored the same way as lastMessageTimestamp. getLatestThreadId orders by
        // this column, and updateLastSeen rewrites it alone.
        val _tmp_2: Long? = dateConverter.dateToMillis(_tmpLastSeen)
        if (_tmp_2 == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmp_2)
        }
        val _tmpFirstMessageToMe: Int? = entity.firstMessageToMe
        if (_tmpFirstMessageToMe == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpFirstMessageToMe.toLong())
        }
        // Booleans are stored as 1 or 0. On read, any non-zero value counts as true.
        val _tmp_3: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(16, _tmp_3.toLong())
        val _tmp_4: Int = if (entity.isExternallyDeleted) 1 else 0
        statement.bindLong(17, _tmp_4.toLong())
        // lastRefresh is never null and is always bound. deleteOlderThan compares this stored
        // value against its cutoff.
        statement.bindLong(18, entity.lastRefresh)
      }
    }
    // Writes one relation row linking a thread to deal, organisation and lead ids. The OR IGNORE
    // rule decides what happens to duplicates.
    this.__insertAdapterOfTimelineThreadRelation = object : EntityInsertAdapter<TimelineThreadRelation>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `mail_threads_timeline` (`id`,`threadId`,`dealRemoteId`,`orgRemoteId`,`leadLocalId`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TimelineThreadRelation) {
        val _tmpId: Long? = entity.id
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
        // threadId is non-null, so every relation row names a thread. markThreadDeleted,
        // getLocalIdByThreadId and linkThreadToDeal all select rows by this column.
        statement.bindLong(2, entity.threadId)
        val _tmpDealRemoteId: Long? = entity.dealRemoteId
        if (_tmpDealRemoteId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpDealRemoteId)
        }
        val _tmpOrgRemoteId: Long? = entity.orgRemoteId
        if (_tmpOrgRemoteId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpOrgRemoteId)
        }
        val _tmpLeadLocalId: Long? = entity.leadLocalId
        if (_tmpLeadLocalId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpLeadLocalId)
        }
      }
    }
    // SET lists the same 18 columns as the insert, and a 19th placeholder carries the WHERE key.
    // With OR REPLACE, if the new values collide with a unique constraint held by another row,
    // SQLite deletes that other row instead of aborting.
    this.__updateAdapterOfEmailThreadRoom = object : EntityDeleteOrUpdateAdapter<EmailThreadRoom>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `mail_threads` SET `jalvolorId` = ?,`subject` = ?,`snippet` = ?,`dealId` = ?,`leadId` = ?,`archivedFlag` = ?,`dealStatus` = ?,`readFlag` = ?,`lastMessageTimestamp` = ?,`hasRealAttachments` = ?,`messageCount` = ?,`folders` = ?,`sharedFlag` = ?,`lastSeen` = ?,`firstMessageToMe` = ?,`isDeleted` = ?,`isExternallyDeleted` = ?,`lastRefresh` = ? WHERE `jalvolorId` = ?"

      // Binds the same 18 values in the same order as the insert adapter, then binds the key once
      // more for the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: EmailThreadRoom) {
        val _tmpJalvolorId: Long? = entity.remoteId
        if (_tmpJalvolorId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpJalvolorId)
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
        val _tmpDealId: Long? = entity.dealId
        if (_tmpDealId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpDealId)
        }
        val _tmpLeadId: String? = entity.leadId
        if (_tmpLeadId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpLeadId)
        }
        val _tmpArchivedFlag: Int? = entity.archivedFlag
        if (_tmpArchivedFlag == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpArchivedFlag.toLong())
        }
        val _tmpDealStatus: String? = entity.dealStatus
        if (_tmpDealStatus == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpDealStatus)
        }
        val _tmpReadFlag: Int? = entity.readFlag
        if (_tmpReadFlag == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpReadFlag.toLong())
        }
        val _tmpLastMessageTimestamp: Date? = entity.lastMessageTimestamp
        val _tmp: Long? = dateConverter.dateToMillis(_tmpLastMessageTimestamp)
        if (_tmp == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmp)
        }
        val _tmpHasRealAttachments: Int? = entity.hasRealAttachments
        if (_tmpHasRealAttachments == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpHasRealAttachments.toLong())
        }
        val _tmpMessageCount: Int? = entity.messageCount
        if (_tmpMessageCount == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpMessageCount.toLong())
        }
        val _tmpFolders: List<String>? = entity.folders
        val _tmp_1: String? = stringListConverter.joinCsv(_tmpFolders)
        if (_tmp_1 == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmp_1)
        }
        val _tmpSharedFlag: Int? = entity.sharedFlag
        if (_tmpSharedFlag == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpSharedFlag.toLong())
        }
        val _tmpLastSeen: Date? = entity.lastSeen
        val _tmp_2: Long? = dateConverter.dateToMillis(_tmpLastSeen)
        if (_tmp_2 == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmp_2)
        }
        val _tmpFirstMessageToMe: Int? = entity.firstMessageToMe
        if (_tmpFirstMessageToMe == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpFirstMessageToMe.toLong())
        }
        val _tmp_3: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(16, _tmp_3.toLong())
        val _tmp_4: Int = if (entity.isExternallyDeleted) 1 else 0
        statement.bindLong(17, _tmp_4.toLong())
        statement.bindLong(18, entity.lastRefresh)
        // remoteId is read a second time for placeholder 19, so the row matched is the one whose
        // jalvolorId already equals remoteId. A null remoteId makes the comparison unknown in SQL,
        // and no row is matched.
        val _tmpJalvolorId_1: Long? = entity.remoteId
        if (_tmpJalvolorId_1 == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpJalvolorId_1)
        }
      }
    }
  }

  /**
   * Runs the update adapter in a write transaction. Only an existing row whose jalvolorId equals
   * thread.remoteId changes, and the affected-row count from handle is discarded.
   */
  public override fun insertThread(thread: EmailThreadRoom): Unit = performBlocking(__db, false,
      true) { _connection ->
    __updateAdapterOfEmailThreadRoom.handle(_connection, thread)
  }

  /**
   * Writes the whole list in one transaction, so an exception part-way rolls back the rows already
   * written in this call. If the list holds two threads with the same key, the later one replaces
   * the earlier, so the last occurrence wins.
   */
  public override fun insertThreads(list: List<EmailThreadRoom>): Unit = performBlocking(__db,
      false, true) { _connection ->
    __insertAdapterOfEmailThreadRoom.insert(_connection, list)
  }

  /**
   * Writes the list in one transaction. Entries that conflict with stored rows, or with earlier
   * entries in the same list, are dropped, so among duplicates the first one written is kept.
   */
  public override fun insertTimelineRelations(timelineThreadIdRelations:
      List<TimelineThreadRelation>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfTimelineThreadRelation.insert(_connection, timelineThreadIdRelations)
  }

  /**
   * Deletes every relation row in mail_threads_timeline for the given thread id. The statement
   * touches no row in mail_threads.
   */
  public override fun markThreadDeleted(id: Long?) {
    val _sql: String = "DELETE FROM mail_threads_timeline WHERE threadId = ?"
    // Passing false then true asks for a writable connection inside a transaction. The statement
    // is prepared inside the block so it belongs to that connection and is closed before the block
    // returns.
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // A null id binds NULL. Since threadId = NULL is never true in SQL, nothing is deleted.
        if (id == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, id)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts relation rows for the thread that have no orgRemoteId; these are the same rows
   * linkThreadToDeal updates. For example, three relations for thread 7, one of them with an
   * orgRemoteId, give 2.
   */
  public override fun getLocalIdByThreadId(threadId: Long): Long {
    val _sql: String =
        "SELECT COUNT(*) FROM mail_threads_timeline WHERE threadId=? AND orgRemoteId IS NULL"
    // Passing true then false asks for a read-only connection without a transaction. The block's
    // value becomes the method's return value.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, threadId)
        val _result: Long
        // COUNT(*) without GROUP BY always yields exactly one row. The 0L branch is only a guard
        // for a step that returns no row.
        if (_stmt.step()) {
          _result = _stmt.getLong(0)
        } else {
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Links a thread's relation rows that have no orgRemoteId to a deal and to a lead's local id.
   * The update runs in one write transaction.
   */
  public override fun linkThreadToDeal(
    threadId: Long,
    dealRemoteId: Long?,
    leadRemoteId: String?,
  ) {
    // The lead is resolved inside SQL, where the subquery turns leadRemoteId into leads.localId.
    // If no lead matches, or leadRemoteId is null, leadLocalId becomes NULL and any earlier lead
    // link is cleared. If several leads match, the scalar subquery uses the first row it returns.
    val _sql: String = "UPDATE mail_threads_timeline SET leadLocalId = (SELECT localId FROM leads WHERE jalvolorId = ?), dealRemoteId = ? WHERE threadId=? AND orgRemoteId IS NULL"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders are bound in SQL order rather than parameter order: the lead id for the
        // subquery first, dealRemoteId second and threadId third.
        var _argIndex: Int = 1
        if (leadRemoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, leadRemoteId)
        }
        _argIndex = 2
        // A null dealRemoteId writes NULL, which clears any earlier deal link on the matched rows.
        if (dealRemoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, dealRemoteId)
        }
        _argIndex = 3
        _stmt.bindLong(_argIndex, threadId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes thread rows whose lastRefresh is strictly below timestamp. With a timestamp of 1000, a
   * row at 999 is removed and a row at 1000 stays. This statement only touches mail_threads.
   */
  public override fun deleteOlderThan(timestamp: Long) {
    val _sql: String = "DELETE FROM mail_threads WHERE lastRefresh < ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Rewrites only lastSeen on the row whose jalvolorId equals id. A null id matches no row, and no
   * row is created when none matches.
   */
  public override fun updateLastSeen(id: Long?, lastSeen: Date) {
    val _sql: String = "UPDATE mail_threads SET lastSeen = ? WHERE jalvolorId = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // lastSeen is non-null here, but the converter returns a nullable Long, so a null result
        // still binds NULL.
        val _tmp: Long? = dateConverter.dateToMillis(lastSeen)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp)
        }
        _argIndex = 2
        if (id == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, id)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the thread row keyed by id. This statement only touches mail_threads, and a null id
   * matches nothing.
   */
  public override fun deleteThread(id: Long?) {
    val _sql: String = "DELETE FROM mail_threads WHERE jalvolorId = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (id == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, id)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns only rows whose isDeleted column is 1. There is no ORDER BY, so the list follows
   * whatever order SQLite yields, and it is empty when no row has the flag.
   */
  public override fun getAllThreads(): List<EmailThreadRoom> {
    val _sql: String = "SELECT * FROM mail_threads WHERE isDeleted=1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name once per query because SELECT * leaves column positions to
        // the table definition. If a column is missing, the lookup throws before any row is read.
        val _columnIndexOfJalvolorId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfSnippet: Int = getColumnIndexOrThrow(_stmt, "snippet")
        val _columnIndexOfDealId: Int = getColumnIndexOrThrow(_stmt, "dealId")
        val _columnIndexOfLeadId: Int = getColumnIndexOrThrow(_stmt, "leadId")
        val _columnIndexOfArchivedFlag: Int = getColumnIndexOrThrow(_stmt, "archivedFlag")
        val _columnIndexOfDealStatus: Int = getColumnIndexOrThrow(_stmt, "dealStatus")
        val _columnIndexOfReadFlag: Int = getColumnIndexOrThrow(_stmt, "readFlag")
        val _columnIndexOfLastMessageTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "lastMessageTimestamp")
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
        val _result: MutableList<EmailThreadRoom> = mutableListOf()
        // Each step advances one row. Nullable columns are tested with isNull first so that a NULL
        // becomes a null field instead of 0 or text.
        while (_stmt.step()) {
          val _item: EmailThreadRoom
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
            // toInt keeps only the low 32 bits, so a stored 4294967297 would read back as 1.
            // Values written through the adapters started as Int and stay within Int range.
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
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfLastMessageTimestamp)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfLastMessageTimestamp)
          }
          // A NULL column reaches the converter as a null Long, and the converter's result is used
          // as the field value.
          val _tmpLastMessageTimestamp: Date? = dateConverter.millisToDate(_tmp)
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
          val _tmpFolders: String?
          if (_stmt.isNull(_columnIndexOfFolders)) {
            _tmpFolders = null
          } else {
            _tmpFolders = _stmt.getText(_columnIndexOfFolders)
          }
          // The stored folder text is split back into a list by the same converter that joined it,
          // so the write and read forms stay paired.
          val _tmp_1: List<String>? = stringListConverter.splitCsv(_tmpFolders)
          val _tmpSharedFlag: Int?
          if (_stmt.isNull(_columnIndexOfSharedFlag)) {
            _tmpSharedFlag = null
          } else {
            _tmpSharedFlag = _stmt.getLong(_columnIndexOfSharedFlag).toInt()
          }
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfLastSeen)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfLastSeen)
          }
          val _tmpLastSeen: Date? = dateConverter.millisToDate(_tmp_2)
          val _tmpFirstMessageToMe: Int?
          if (_stmt.isNull(_columnIndexOfFirstMessageToMe)) {
            _tmpFirstMessageToMe = null
          } else {
            _tmpFirstMessageToMe = _stmt.getLong(_columnIndexOfFirstMessageToMe).toInt()
          }
          val _tmpIsDeleted: Boolean
          // isDeleted is read without a null check. A NULL reads as 0 and becomes false, and any
          // non-zero value such as 2 becomes true.
          val _tmp_3: Int = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpIsExternallyDeleted: Boolean
          val _tmp_4: Int = _stmt.getLong(_columnIndexOfIsExternallyDeleted).toInt()
          _tmpIsExternallyDeleted = _tmp_4 != 0
          val _tmpLastRefresh: Long
          // lastRefresh is non-null in the entity, so it is read directly; a NULL here would read
          // as 0.
          _tmpLastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
          // The constructor arguments are positional and follow the column order above. This
          // mapping appears four times in this class (getAllThreads, getThreadById, the paged
          // convertRows and getThreadsByFolder), and a change to EmailThreadRoom must be made in
          // all four.
          _item =
              EmailThreadRoom(_tmpJalvolorId,_tmpSubject,_tmpSnippet,_tmpDealId,_tmpLeadId,_tmpArchivedFlag,_tmpDealStatus,_tmpReadFlag,_tmpLastMessageTimestamp,_tmpHasRealAttachments,_tmpMessageCount
              ,_tmp_1,_tmpSharedFlag,_tmpLastSeen,_tmpFirstMessageToMe,_tmpIsDeleted,_tmpIsExternallyDeleted,_tmpLastRefresh)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the thread whose jalvolorId equals id, or null when no row matches. A null id binds
   * NULL, so it always returns null.
   */
  public override fun getThreadById(id: Long?): EmailThreadRoom? {
    val _sql: String = "SELECT * FROM mail_threads WHERE jalvolorId = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (id == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, id)
        }
        // Column indexes depend only on the prepared statement, not on a row, so they are resolved
        // after binding and before the first step.
        val _columnIndexOfJalvolorId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfSnippet: Int = getColumnIndexOrThrow(_stmt, "snippet")
        val _columnIndexOfDealId: Int = getColumnIndexOrThrow(_stmt, "dealId")
        val _columnIndexOfLeadId: Int = getColumnIndexOrThrow(_stmt, "leadId")
        val _columnIndexOfArchivedFlag: Int = getColumnIndexOrThrow(_stmt, "archivedFlag")
        val _columnIndexOfDealStatus: Int = getColumnIndexOrThrow(_stmt, "dealStatus")
        val _columnIndexOfReadFlag: Int = getColumnIndexOrThrow(_stmt, "readFlag")
        val _columnIndexOfLastMessageTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "lastMessageTimestamp")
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
        val _result: EmailThreadRoom?
        if (_stmt.step()) {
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
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfLastMessageTimestamp)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfLastMessageTimestamp)
          }
          val _tmpLastMessageTimestamp: Date? = dateConverter.millisToDate(_tmp)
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
          val _tmpFolders: String?
          if (_stmt.isNull(_columnIndexOfFolders)) {
            _tmpFolders = null
          } else {
            _tmpFolders = _stmt.getText(_columnIndexOfFolders)
          }
          val _tmp_1: List<String>? = stringListConverter.splitCsv(_tmpFolders)
          val _tmpSharedFlag: Int?
          if (_stmt.isNull(_columnIndexOfSharedFlag)) {
            _tmpSharedFlag = null
          } else {
            _tmpSharedFlag = _stmt.getLong(_columnIndexOfSharedFlag).toInt()
          }
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfLastSeen)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfLastSeen)
          }
          val _tmpLastSeen: Date? = dateConverter.millisToDate(_tmp_2)
          val _tmpFirstMessageToMe: Int?
          if (_stmt.isNull(_columnIndexOfFirstMessageToMe)) {
            _tmpFirstMessageToMe = null
          } else {
            _tmpFirstMessageToMe = _stmt.getLong(_columnIndexOfFirstMessageToMe).toInt()
          }
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpIsExternallyDeleted: Boolean
          val _tmp_4: Int = _stmt.getLong(_columnIndexOfIsExternallyDeleted).toInt()
          _tmpIsExternallyDeleted = _tmp_4 != 0
          val _tmpLastRefresh: Long
          _tmpLastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
          _result =
              EmailThreadRoom(_tmpJalvolorId,_tmpSubject,_tmpSnippet,_tmpDealId,_tmpLeadId,_tmpArchivedFlag,_tmpDealStatus,_tmpReadFlag,_tmpLastMessageTimestamp,_tmpHasRealAttachments,_tmpMessageCount
              ,_tmp_1,_tmpSharedFlag,_tmpLastSeen,_tmpFirstMessageToMe,_tmpIsDeleted,_tmpIsExternallyDeleted,_tmpLastRefresh)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Binds the folder once and leaves page loading to LimitOffsetPagingSource. That source adds
   * LIMIT and OFFSET to each page query and invalidates itself when mail_threads changes, which
   * makes the pager reload against the new data.
   */
  public override fun getThreadsByFolderPaged(folder: String): PagingSource<Int, ThreadRoomSyncAdapter> {
    // The argument is wrapped in % on both sides, so any folders text that contains it matches;
    // for example, the argument "arch" also matches stored text holding "archive". In SQLite, LIKE
    // ignores case for ASCII letters, and % or _ inside the argument act as wildcards.
    val _sql: String =
        "SELECT * FROM mail_threads WHERE folders LIKE '%' || ? || '%' ORDER BY lastMessageTimestamp DESC"
    // This binding lambda is stored with the query and run again on each page's statement. It
    // always binds the same single folder argument at placeholder 1.
    val _statement: RoomRawQuery = RoomRawQuery(_sql) { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, folder)
    }
    // The table name given here is the one watched for invalidation. Any write to mail_threads,
    // through this class or elsewhere, invalidates the current source.
    return object : LimitOffsetPagingSource<ThreadRoomSyncAdapter>(_statement, __db, "mail_threads") {
      /**
       * Runs for each page. Rows arrive already limited and offset, and each row is wrapped as a
       * ThreadRoomSyncAdapter around its thread.
       */
      protected override suspend fun convertRows(
        limitOffsetQuery: RoomRawQuery,
        itemCount: Int,
      ): List<ThreadRoomSyncAdapter> = performSuspending(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
        // The page query's own binding function must run before stepping; without it the folder
        // placeholder would be left unbound.
        limitOffsetQuery.getBindingFunction().invoke(_stmt)
        // The try starts after binding, so the close in finally also covers column lookup and row
        // mapping.
        try {
          val _columnIndexOfJalvolorId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
          val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
          val _columnIndexOfSnippet: Int = getColumnIndexOrThrow(_stmt, "snippet")
          val _columnIndexOfDealId: Int = getColumnIndexOrThrow(_stmt, "dealId")
          val _columnIndexOfLeadId: Int = getColumnIndexOrThrow(_stmt, "leadId")
          val _columnIndexOfArchivedFlag: Int = getColumnIndexOrThrow(_stmt, "archivedFlag")
          val _columnIndexOfDealStatus: Int = getColumnIndexOrThrow(_stmt, "dealStatus")
          val _columnIndexOfReadFlag: Int = getColumnIndexOrThrow(_stmt, "readFlag")
          val _columnIndexOfLastMessageTimestamp: Int = getColumnIndexOrThrow(_stmt,
              "lastMessageTimestamp")
          val _columnIndexOfHasRealAttachments: Int = getColumnIndexOrThrow(_stmt,
              "hasRealAttachments")
          val _columnIndexOfMessageCount: Int = getColumnIndexOrThrow(_stmt, "messageCount")
          val _columnIndexOfFolders: Int = getColumnIndexOrThrow(_stmt, "folders")
          val _columnIndexOfSharedFlag: Int = getColumnIndexOrThrow(_stmt, "sharedFlag")
          val _columnIndexOfLastSeen: Int = getColumnIndexOrThrow(_stmt, "lastSeen")
          val _columnIndexOfFirstMessageToMe: Int = getColumnIndexOrThrow(_stmt,
              "firstMessageToMe")
          val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
          val _columnIndexOfIsExternallyDeleted: Int = getColumnIndexOrThrow(_stmt,
              "isExternallyDeleted")
          val _columnIndexOfLastRefresh: Int = getColumnIndexOrThrow(_stmt, "lastRefresh")
          val _result: MutableList<ThreadRoomSyncAdapter> = mutableListOf()
          while (_stmt.step()) {
            val _item: ThreadRoomSyncAdapter
            val _tmpThread: EmailThreadRoom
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
            val _tmp: Long?
            if (_stmt.isNull(_columnIndexOfLastMessageTimestamp)) {
              _tmp = null
            } else {
              _tmp = _stmt.getLong(_columnIndexOfLastMessageTimestamp)
            }
            val _tmpLastMessageTimestamp: Date? = dateConverter.millisToDate(_tmp)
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
            val _tmpFolders: String?
            if (_stmt.isNull(_columnIndexOfFolders)) {
              _tmpFolders = null
            } else {
              _tmpFolders = _stmt.getText(_columnIndexOfFolders)
            }
            val _tmp_1: List<String>? = stringListConverter.splitCsv(_tmpFolders)
            val _tmpSharedFlag: Int?
            if (_stmt.isNull(_columnIndexOfSharedFlag)) {
              _tmpSharedFlag = null
            } else {
              _tmpSharedFlag = _stmt.getLong(_columnIndexOfSharedFlag).toInt()
            }
            val _tmp_2: Long?
            if (_stmt.isNull(_columnIndexOfLastSeen)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _stmt.getLong(_columnIndexOfLastSeen)
            }
            val _tmpLastSeen: Date? = dateConverter.millisToDate(_tmp_2)
            val _tmpFirstMessageToMe: Int?
            if (_stmt.isNull(_columnIndexOfFirstMessageToMe)) {
              _tmpFirstMessageToMe = null
            } else {
              _tmpFirstMessageToMe = _stmt.getLong(_columnIndexOfFirstMessageToMe).toInt()
            }
            val _tmpIsDeleted: Boolean
            val _tmp_3: Int = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
            _tmpIsDeleted = _tmp_3 != 0
            val _tmpIsExternallyDeleted: Boolean
            val _tmp_4: Int = _stmt.getLong(_columnIndexOfIsExternallyDeleted).toInt()
            _tmpIsExternallyDeleted = _tmp_4 != 0
            val _tmpLastRefresh: Long
            _tmpLastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
            _tmpThread =
                EmailThreadRoom(_tmpJalvolorId,_tmpSubject,_tmpSnippet,_tmpDealId,_tmpLeadId,_tmpArchivedFlag,_tmpDealStatus,_tmpReadFlag,_tmpLastMessageTimestamp,_tmpHasRealAttachments,_tmpMessageCount
                ,_tmp_1,_tmpSharedFlag,_tmpLastSeen,_tmpFirstMessageToMe,_tmpIsDeleted,_tmpIsExternallyDeleted,_tmpLastRefresh)
            // Each decoded thread is wrapped in a ThreadRoomSyncAdapter. Rows keep the query's
            // order of lastMessageTimestamp descending from page to page.
            _item = ThreadRoomSyncAdapter(thread = _tmpThread)
            _result.add(_item)
          }
          _result
        } finally {
          _stmt.close()
        }
      }
    }
  }

  /**
   * Uses the same matching as the paged query but loads every matching row at once. Rows come
   * newest lastMessageTimestamp first, and NULL timestamps come last because SQLite sorts NULL
   * lowest; for example, timestamps 300, NULL and 500 come back as 500, 300, NULL.
   */
  public override fun getThreadsByFolder(folder: String): List<EmailThreadRoom> {
    val _sql: String =
        "SELECT * FROM mail_threads WHERE folders LIKE '%' || ? || '%' ORDER BY lastMessageTimestamp DESC"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The folder is bound as text at placeholder 1 before the column lookups and the first
        // step.
        _stmt.bindText(_argIndex, folder)
        val _columnIndexOfJalvolorId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfSnippet: Int = getColumnIndexOrThrow(_stmt, "snippet")
        val _columnIndexOfDealId: Int = getColumnIndexOrThrow(_stmt, "dealId")
        val _columnIndexOfLeadId: Int = getColumnIndexOrThrow(_stmt, "leadId")
        val _columnIndexOfArchivedFlag: Int = getColumnIndexOrThrow(_stmt, "archivedFlag")
        val _columnIndexOfDealStatus: Int = getColumnIndexOrThrow(_stmt, "dealStatus")
        val _columnIndexOfReadFlag: Int = getColumnIndexOrThrow(_stmt, "readFlag")
        val _columnIndexOfLastMessageTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "lastMessageTimestamp")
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
        val _result: MutableList<EmailThreadRoom> = mutableListOf()
        // Rows are mapped field by field in the same way as in getAllThreads. An empty result
        // gives an empty list, not null.
        while (_stmt.step()) {
          val _item: EmailThreadRoom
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
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfLastMessageTimestamp)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfLastMessageTimestamp)
          }
          val _tmpLastMessageTimestamp: Date? = dateConverter.millisToDate(_tmp)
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
          val _tmpFolders: String?
          if (_stmt.isNull(_columnIndexOfFolders)) {
            _tmpFolders = null
          } else {
            _tmpFolders = _stmt.getText(_columnIndexOfFolders)
          }
          val _tmp_1: List<String>? = stringListConverter.splitCsv(_tmpFolders)
          val _tmpSharedFlag: Int?
          if (_stmt.isNull(_columnIndexOfSharedFlag)) {
            _tmpSharedFlag = null
          } else {
            _tmpSharedFlag = _stmt.getLong(_columnIndexOfSharedFlag).toInt()
          }
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfLastSeen)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfLastSeen)
          }
          val _tmpLastSeen: Date? = dateConverter.millisToDate(_tmp_2)
          val _tmpFirstMessageToMe: Int?
          if (_stmt.isNull(_columnIndexOfFirstMessageToMe)) {
            _tmpFirstMessageToMe = null
          } else {
            _tmpFirstMessageToMe = _stmt.getLong(_columnIndexOfFirstMessageToMe).toInt()
          }
          val _tmpIsDeleted: Boolean
          val _tmp_3: Int = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_3 != 0
          val _tmpIsExternallyDeleted: Boolean
          val _tmp_4: Int = _stmt.getLong(_columnIndexOfIsExternallyDeleted).toInt()
          _tmpIsExternallyDeleted = _tmp_4 != 0
          val _tmpLastRefresh: Long
          _tmpLastRefresh = _stmt.getLong(_columnIndexOfLastRefresh)
          _item =
              EmailThreadRoom(_tmpJalvolorId,_tmpSubject,_tmpSnippet,_tmpDealId,_tmpLeadId,_tmpArchivedFlag,_tmpDealStatus,_tmpReadFlag,_tmpLastMessageTimestamp,_tmpHasRealAttachments,_tmpMessageCount
              ,_tmp_1,_tmpSharedFlag,_tmpLastSeen,_tmpFirstMessageToMe,_tmpIsDeleted,_tmpIsExternallyDeleted,_tmpLastRefresh)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns LiveData of the thread's archivedFlag column. It emits null both when no row matches
   * the id and when the column is NULL.
   */
  public override fun observeThreadCount(id: Long): LiveData<Int?> {
    val _sql: String = "SELECT archivedFlag FROM mail_threads WHERE jalvolorId = ?"
    // The false argument runs the compute block outside a transaction. The query runs while the
    // LiveData has active observers and runs again after each invalidation of mail_threads.
    return __db.invalidationTracker.createLiveData(arrayOf<String>("mail_threads"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _result: Int?
        if (_stmt.step()) {
          // NULL is kept apart from 0 here, unlike getMessageCount, which turns both into 0.
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads the thread's readFlag column as an Int. A missing row gives 0 through the else branch,
   * and a NULL value also gives 0 because getLong reads NULL as 0.
   */
  public override fun getMessageCount(id: Long): Int {
    val _sql: String = "SELECT readFlag FROM mail_threads WHERE jalvolorId = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _result: Int
        // Only the first matching row is read; its value is narrowed with toInt like the other Int
        // columns.
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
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
   * Returns the jalvolorId of the row with the smallest lastSeen. SQLite sorts NULL first in
   * ascending order, so a thread with no lastSeen wins; for example, the values NULL, 500 and 900
   * return the NULL row's id. An empty table returns null.
   */
  public override fun getLatestThreadId(): Long? {
    val _sql: String = "SELECT jalvolorId FROM mail_threads ORDER BY lastSeen ASC LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Long?
        if (_stmt.step()) {
          // A NULL jalvolorId in the chosen row also returns null, which callers cannot tell apart
          // from an empty table.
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
        _stmt.close()
      }
    }
  }

  /**
   * Counts every thread row, including those with isDeleted set. The single COUNT row is narrowed
   * with toInt, and the 0 branch is only a guard.
   */
  public override fun getCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM mail_threads"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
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
   * getTypeClasses returns an empty list, so no converter classes are listed here; this class
   * constructs its two converters directly as fields.
   */
  public companion object {
    public fun getTypeClasses(): List<KClass<*>> = emptyList()
  }
}
