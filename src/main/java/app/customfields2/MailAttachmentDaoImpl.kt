/*
 * Reads and writes rows of the mail_attachment table through a Room database, mapping each row to
 * a MailAttachmentRoom and back. Writes go through three paths: an insert adapter, an update
 * adapter keyed by localId, and a separately bound UPDATE keyed by remoteId. Reads prepare a
 * SELECT, bind the argument, look up column indexes by name and then step through the result rows.
 * Every operation runs inside performBlocking on the shared database: reads run read-only without
 * a transaction, and writes run inside a transaction. Each prepared statement is closed in a
 * finally block, so it is released even when binding or mapping throws.
 */
package app.customfields2

import app.activity4.MailAttachmentRoom
import androidx.room.RoomDatabase
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import kotlin.reflect.KClass
import androidx.sqlite.SQLiteStatement

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
/**
 * Implements the FileDao operations against mail_attachment. Its only state is the database handle
 * and the two adapters, which are built once per instance and reused for every write.
 */
@Suppress("UNCHECKED_CAST")
public class MailAttachmentDaoImpl(
  private val __db: RoomDatabase,
) : FileDao() {
  /**
   * The insert adapter uses INSERT OR IGNORE, so a row that would break a constraint, such as a
   * duplicate localId, is skipped instead of throwing. A second insert of the same attachment
   * therefore leaves the stored row untouched.
   */
  private val __insertAdapterOfMailAttachmentRoom: EntityInsertAdapter<MailAttachmentRoom> = object : EntityInsertAdapter<MailAttachmentRoom>() {
    protected override fun createQuery(): String = "INSERT OR IGNORE INTO `mail_attachment` (`localId`,`remoteId`,`messageId`,`companyId`,`fileName`,`cleanName`,`fileType`,`fileSize`,`isActive`,`isInline`,`comment`,`url`,`originalName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Binds parameters by 1-based position, and that order must match the column list in
    // createQuery exactly. entity.id goes to localId and altId goes to remoteId, so reordering
    // either side stores values in the wrong columns without any error.
    protected override fun bind(statement: SQLiteStatement, entity: MailAttachmentRoom) {
      val _tmpId: Long? = entity.id
      // Nullable fields bind SQL NULL rather than a default value, so an absent value survives the
      // round trip and reads back as null.
      if (_tmpId == null) {
        statement.bindNull(1)
      } else {
        statement.bindLong(1, _tmpId)
      }
      val _tmpAltId: Long? = entity.altId
      if (_tmpAltId == null) {
        statement.bindNull(2)
      } else {
        statement.bindLong(2, _tmpAltId)
      }
      val _tmpMessageId: Long? = entity.messageId
      if (_tmpMessageId == null) {
        statement.bindNull(3)
      } else {
        statement.bindLong(3, _tmpMessageId)
      }
      val _tmpCompanyId: Long? = entity.companyId
      if (_tmpCompanyId == null) {
        statement.bindNull(4)
      } else {
        statement.bindLong(4, _tmpCompanyId)
      }
      val _tmpFileName: String? = entity.fileName
      if (_tmpFileName == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpFileName)
      }
      val _tmpCleanName: String? = entity.cleanName
      if (_tmpCleanName == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpCleanName)
      }
      val _tmpFileType: String? = entity.fileType
      if (_tmpFileType == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpFileType)
      }
      // fileSize is non-null and is always bound as an integer, so a zero size is stored as 0 and
      // never as NULL.
      val _tmpFileSize: Long = entity.fileSize
      statement.bindLong(8, _tmpFileSize)
      // SQLite has no boolean type, so flags are stored as 1 for true and 0 for false. The readers
      // below treat any nonzero value as true.
      val _tmp: Int = if (entity.isActive) 1 else 0
      statement.bindLong(9, _tmp.toLong())
      val _tmp_1: Int = if (entity.isInline) 1 else 0
      statement.bindLong(10, _tmp_1.toLong())
      val _tmpComment: String? = entity.comment
      if (_tmpComment == null) {
        statement.bindNull(11)
      } else {
        statement.bindText(11, _tmpComment)
      }
      val _tmpUrl: String? = entity.url
      if (_tmpUrl == null) {
        statement.bindNull(12)
      } else {
        statement.bindText(12, _tmpUrl)
      }
      val _tmpOriginalName: String? = entity.originalName
      if (_tmpOriginalName == null) {
        statement.bindNull(13)
      } else {
        statement.bindText(13, _tmpOriginalName)
      }
    }
  }

  /**
   * The update adapter matches rows by localId. With OR IGNORE, a row whose new values would break
   * a constraint stays unchanged instead of aborting the statement.
   */
  private val __updateAdapterOfMailAttachmentRoom: EntityDeleteOrUpdateAdapter<MailAttachmentRoom> = object : EntityDeleteOrUpdateAdapter<MailAttachmentRoom>() {
    protected override fun createQuery(): String = "UPDATE OR IGNORE `mail_attachment` SET `localId` = ?,`remoteId` = ?,`messageId` = ?,`companyId` = ?,`fileName` = ?,`cleanName` = ?,`fileType` = ?,`fileSize` = ?,`isActive` = ?,`isInline` = ?,`comment` = ?,`url` = ?,`originalName` = ? WHERE `localId` = ?"

    // Binds the same thirteen values in the same order as the insert adapter, then binds the id a
    // second time for the WHERE clause.
    protected override fun bind(statement: SQLiteStatement, entity: MailAttachmentRoom) {
      val _tmpId: Long? = entity.id
      if (_tmpId == null) {
        statement.bindNull(1)
      } else {
        statement.bindLong(1, _tmpId)
      }
      val _tmpAltId: Long? = entity.altId
      if (_tmpAltId == null) {
        statement.bindNull(2)
      } else {
        statement.bindLong(2, _tmpAltId)
      }
      val _tmpMessageId: Long? = entity.messageId
      if (_tmpMessageId == null) {
        statement.bindNull(3)
      } else {
        statement.bindLong(3, _tmpMessageId)
      }
      val _tmpCompanyId: Long? = entity.companyId
      if (_tmpCompanyId == null) {
        statement.bindNull(4)
      } else {
        statement.bindLong(4, _tmpCompanyId)
      }
      val _tmpFileName: String? = entity.fileName
      if (_tmpFileName == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpFileName)
      }
      val _tmpCleanName: String? = entity.cleanName
      if (_tmpCleanName == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpCleanName)
      }
      val _tmpFileType: String? = entity.fileType
      if (_tmpFileType == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpFileType)
      }
      val _tmpFileSize: Long = entity.fileSize
      statement.bindLong(8, _tmpFileSize)
      val _tmp: Int = if (entity.isActive) 1 else 0
      statement.bindLong(9, _tmp.toLong())
      val _tmp_1: Int = if (entity.isInline) 1 else 0
      statement.bindLong(10, _tmp_1.toLong())
      val _tmpComment: String? = entity.comment
      if (_tmpComment == null) {
        statement.bindNull(11)
      } else {
        statement.bindText(11, _tmpComment)
      }
      val _tmpUrl: String? = entity.url
      if (_tmpUrl == null) {
        statement.bindNull(12)
      } else {
        statement.bindText(12, _tmpUrl)
      }
      val _tmpOriginalName: String? = entity.originalName
      if (_tmpOriginalName == null) {
        statement.bindNull(13)
      } else {
        statement.bindText(13, _tmpOriginalName)
      }
      // Parameter 14 is the WHERE localId value. It repeats entity.id, so the row's key is
      // rewritten to itself. With a null id the test localId = NULL is never true in SQL, so
      // nothing is updated.
      val _tmpId_1: Long? = entity.id
      if (_tmpId_1 == null) {
        statement.bindNull(14)
      } else {
        statement.bindLong(14, _tmpId_1)
      }
    }
  }

  /**
   * Returns every attachment whose messageId equals the argument, in whatever order SQLite yields
   * them, since the query has no ORDER BY. No match gives an empty list.
   */
  public override fun getFilesByMessageId(messageId: Long?): List<MailAttachmentRoom> {
    val _sql: String = "SELECT * FROM mail_attachment WHERE messageId = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding NULL makes the condition messageId = NULL, which SQL never treats as true. A
        // null argument therefore returns an empty list, even when some rows have a NULL
        // messageId.
        if (messageId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, messageId)
        }
        // Column positions are looked up by name once, before stepping, because SELECT * gives no
        // fixed column order. A missing column throws here rather than letting the code read the
        // wrong slot.
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfCompanyId: Int = getColumnIndexOrThrow(_stmt, "companyId")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfCleanName: Int = getColumnIndexOrThrow(_stmt, "cleanName")
        val _columnIndexOfFileType: Int = getColumnIndexOrThrow(_stmt, "fileType")
        val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfIsInline: Int = getColumnIndexOrThrow(_stmt, "isInline")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfOriginalName: Int = getColumnIndexOrThrow(_stmt, "originalName")
        val _result: MutableList<MailAttachmentRoom> = mutableListOf()
        // Each step advances to the next row and returns false after the last one, which ends the
        // loop.
        while (_stmt.step()) {
          val _item: MailAttachmentRoom
          // isNull is checked before getLong because SQLite reads a NULL integer column as 0.
          // Without the check, a missing id would come back as a real-looking key.
          val _tmpLocalId: Long?
          if (_stmt.isNull(_columnIndexOfLocalId)) {
            _tmpLocalId = null
          } else {
            _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          }
          val _tmpRemoteId: Long?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
          }
          val _tmpMessageId: Long?
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _tmpMessageId = null
          } else {
            _tmpMessageId = _stmt.getLong(_columnIndexOfMessageId)
          }
          val _tmpCompanyId: Long?
          if (_stmt.isNull(_columnIndexOfCompanyId)) {
            _tmpCompanyId = null
          } else {
            _tmpCompanyId = _stmt.getLong(_columnIndexOfCompanyId)
          }
          val _tmpFileName: String?
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          }
          val _tmpCleanName: String?
          if (_stmt.isNull(_columnIndexOfCleanName)) {
            _tmpCleanName = null
          } else {
            _tmpCleanName = _stmt.getText(_columnIndexOfCleanName)
          }
          val _tmpFileType: String?
          if (_stmt.isNull(_columnIndexOfFileType)) {
            _tmpFileType = null
          } else {
            _tmpFileType = _stmt.getText(_columnIndexOfFileType)
          }
          // fileSize is read without a NULL check, so a NULL stored in that column comes back as
          // 0.
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          // For example, a stored 1 or 2 gives true and a stored 0 gives false.
          _tmpIsActive = _tmp != 0
          val _tmpIsInline: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsInline).toInt()
          _tmpIsInline = _tmp_1 != 0
          val _tmpComment: String?
          if (_stmt.isNull(_columnIndexOfComment)) {
            _tmpComment = null
          } else {
            _tmpComment = _stmt.getText(_columnIndexOfComment)
          }
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          val _tmpOriginalName: String?
          if (_stmt.isNull(_columnIndexOfOriginalName)) {
            _tmpOriginalName = null
          } else {
            _tmpOriginalName = _stmt.getText(_columnIndexOfOriginalName)
          }
          // Constructor arguments are positional and follow the entity's parameter order, so this
          // call must stay aligned with MailAttachmentRoom's parameters.
          _item = MailAttachmentRoom(_tmpLocalId,_tmpRemoteId,_tmpMessageId,_tmpCompanyId,_tmpFileName,_tmpCleanName,_tmpFileType,_tmpFileSize,_tmpIsActive,_tmpIsInline,_tmpComment,_tmpUrl,_tmpOriginalName)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even if a column lookup or row mapping throws.
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one attachment by localId, and LIMIT 1 stops after the first match. Both a missing
   * row and a null id yield null.
   */
  public override fun getFileById(id: Long?): MailAttachmentRoom? {
    val _sql: String = "SELECT * FROM mail_attachment WHERE localId = ? LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (id == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, id)
        }
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfCompanyId: Int = getColumnIndexOrThrow(_stmt, "companyId")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfCleanName: Int = getColumnIndexOrThrow(_stmt, "cleanName")
        val _columnIndexOfFileType: Int = getColumnIndexOrThrow(_stmt, "fileType")
        val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfIsInline: Int = getColumnIndexOrThrow(_stmt, "isInline")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfOriginalName: Int = getColumnIndexOrThrow(_stmt, "originalName")
        val _result: MailAttachmentRoom?
        if (_stmt.step()) {
          val _tmpLocalId: Long?
          if (_stmt.isNull(_columnIndexOfLocalId)) {
            _tmpLocalId = null
          } else {
            _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          }
          val _tmpRemoteId: Long?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
          }
          val _tmpMessageId: Long?
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _tmpMessageId = null
          } else {
            _tmpMessageId = _stmt.getLong(_columnIndexOfMessageId)
          }
          val _tmpCompanyId: Long?
          if (_stmt.isNull(_columnIndexOfCompanyId)) {
            _tmpCompanyId = null
          } else {
            _tmpCompanyId = _stmt.getLong(_columnIndexOfCompanyId)
          }
          val _tmpFileName: String?
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          }
          val _tmpCleanName: String?
          if (_stmt.isNull(_columnIndexOfCleanName)) {
            _tmpCleanName = null
          } else {
            _tmpCleanName = _stmt.getText(_columnIndexOfCleanName)
          }
          val _tmpFileType: String?
          if (_stmt.isNull(_columnIndexOfFileType)) {
            _tmpFileType = null
          } else {
            _tmpFileType = _stmt.getText(_columnIndexOfFileType)
          }
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmpIsInline: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsInline).toInt()
          _tmpIsInline = _tmp_1 != 0
          val _tmpComment: String?
          if (_stmt.isNull(_columnIndexOfComment)) {
            _tmpComment = null
          } else {
            _tmpComment = _stmt.getText(_columnIndexOfComment)
          }
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          val _tmpOriginalName: String?
          if (_stmt.isNull(_columnIndexOfOriginalName)) {
            _tmpOriginalName = null
          } else {
            _tmpOriginalName = _stmt.getText(_columnIndexOfOriginalName)
          }
          _result = MailAttachmentRoom(_tmpLocalId,_tmpRemoteId,_tmpMessageId,_tmpCompanyId,_tmpFileName,_tmpCleanName,_tmpFileType,_tmpFileSize,_tmpIsActive,_tmpIsInline,_tmpComment,_tmpUrl,_tmpOriginalName)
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
   * Runs the insert in a writable transaction and returns the row id that the insert adapter
   * reports.
   */
  public override fun insertFile(item: MailAttachmentRoom): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfMailAttachmentRoom.insertAndReturnId(_connection, item)
  }

  /**
   * Updates the stored row whose localId equals item.id through the update adapter. It never
   * inserts, so when no such row exists the table is left unchanged.
   */
  public override fun replaceFile(item: MailAttachmentRoom): Unit = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfMailAttachmentRoom.handle(_connection, item)
  }

  /**
   * Overwrites every column except localId and remoteId on all rows that carry the given remoteId.
   * If several rows share that remoteId, each one is changed, and a null remoteId matches no rows.
   */
  public override fun updateFileByRemoteId(
    remoteId: Long?,
    messageId: Long?,
    companyId: Long?,
    fileName: String?,
    cleanName: String?,
    fileType: String?,
    fileSize: Long,
    isActive: Boolean,
    isInline: Boolean,
    comment: String?,
    url: String?,
    originalName: String?,
  ) {
    // trimMargin strips the leading bars and indentation, and the newlines and spaces that remain
    // do not affect SQLite.
    val _sql: String = """
        |
        |    UPDATE mail_attachment SET
        |        messageId=?,
        |        companyId=?,
        |        fileName=?,
        |        cleanName=?,
        |        fileType=?,
        |        fileSize=?,
        |        isActive=?,
        |        isInline=?,
        |        comment=?,
        |        url=?,
        |        originalName=?
        |    WHERE remoteId=?
        |    
        """.trimMargin()
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Each parameter index is set explicitly and must follow the order of the ? marks in the
        // SQL. remoteId comes last, at 12, because it feeds the WHERE clause.
        var _argIndex: Int = 1
        if (messageId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, messageId)
        }
        _argIndex = 2
        if (companyId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, companyId)
        }
        _argIndex = 3
        if (fileName == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, fileName)
        }
        _argIndex = 4
        if (cleanName == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, cleanName)
        }
        _argIndex = 5
        if (fileType == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, fileType)
        }
        _argIndex = 6
        _stmt.bindLong(_argIndex, fileSize)
        _argIndex = 7
        // Booleans are written as 1 or 0, matching how the readers decode them.
        val _tmp: Int = if (isActive) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 8
        val _tmp_1: Int = if (isInline) 1 else 0
        _stmt.bindLong(_argIndex, _tmp_1.toLong())
        _argIndex = 9
        if (comment == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, comment)
        }
        _argIndex = 10
        if (url == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, url)
        }
        _argIndex = 11
        if (originalName == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, originalName)
        }
        _argIndex = 12
        if (remoteId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, remoteId)
        }
        // One step executes the UPDATE, which produces no result rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the localId of the first row whose remoteId matches, or null when no row does. If
   * several rows match, the query has no ORDER BY, so SQLite decides which one comes first.
   */
  override public fun findLocalId(remoteId: Long): Long? {
    val _sql: String = "SELECT localId FROM mail_attachment WHERE remoteId=?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, remoteId)
        val _result: Long?
        if (_stmt.step()) {
          // Column 0 is read directly because the query selects only localId. A stored NULL also
          // yields null, so a caller cannot tell it apart from a missing row.
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getLong(0)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list, so this DAO declares no dependent classes.
     */
    public fun getDependencies(): List<KClass<*>> = emptyList()
  }
}
