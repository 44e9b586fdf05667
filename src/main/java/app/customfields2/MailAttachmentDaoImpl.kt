package app.customfields2

import app.activity4.MailAttachmentRoom
import androidx.room.H_2
import androidx.room.h_2
import androidx.room.j_2
import androidx.room.util.b_2
import androidx.room.util.n_2
import kotlin.reflect.KClass
import sqlite.d_2

/**
 * Maps mail_attachment rows to and from MailAttachmentRoom. Each binding step puts a field at the
 * placeholder position its SQL lists, so a change to the column list needs the indexes renumbered
 * to match.
 */
@Suppress("UNCHECKED_CAST")
public class MailAttachmentDaoImpl(
  private val __db: H_2,
) : FileDao() {
  private val __insertAdapterOfMailAttachmentRoom: j_2<MailAttachmentRoom> = object : j_2<MailAttachmentRoom>() {
    // With OR IGNORE, a row that would break a uniqueness or other constraint is skipped, and the
    // stored row is left as it was. Placeholders follow the column list: localId is 1 and
    // originalName is 13.
    protected override fun b(): String = "INSERT OR IGNORE INTO `mail_attachment` (`localId`,`remoteId`,`messageId`,`companyId`,`fileName`,`cleanName`,`fileType`,`fileSize`,`isActive`,`isInline`,`comment`,`url`,`originalName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Each nullable field takes its own branch at its position. fileSize, isActive and isInline
    // are non-null, so they are always bound as integers.
    protected override fun a(statement: d_2, entity: MailAttachmentRoom) {
      val _tmpId: Long? = entity.id
      if (_tmpId == null) {
        statement.l(1)
      } else {
        statement.i(1, _tmpId)
      }
      val _tmpAltId: Long? = entity.altId
      if (_tmpAltId == null) {
        statement.l(2)
      } else {
        statement.i(2, _tmpAltId)
      }
      val _tmpMessageId: Long? = entity.messageId
      if (_tmpMessageId == null) {
        statement.l(3)
      } else {
        statement.i(3, _tmpMessageId)
      }
      val _tmpCompanyId: Long? = entity.companyId
      if (_tmpCompanyId == null) {
        statement.l(4)
      } else {
        statement.i(4, _tmpCompanyId)
      }
      val _tmpFileName: String? = entity.fileName
      if (_tmpFileName == null) {
        statement.l(5)
      } else {
        statement.P(5, _tmpFileName)
      }
      val _tmpCleanName: String? = entity.cleanName
      if (_tmpCleanName == null) {
        statement.l(6)
      } else {
        statement.P(6, _tmpCleanName)
      }
      val _tmpFileType: String? = entity.fileType
      if (_tmpFileType == null) {
        statement.l(7)
      } else {
        statement.P(7, _tmpFileType)
      }
      val _tmpFileSize: Long = entity.fileSize
      statement.i(8, _tmpFileSize)
      // Booleans are stored as integers: 1 for true, 0 for false.
      val _tmp: Int = if (entity.isActive) 1 else 0
      statement.i(9, _tmp.toLong())
      val _tmp_1: Int = if (entity.isInline) 1 else 0
      statement.i(10, _tmp_1.toLong())
      val _tmpComment: String? = entity.comment
      if (_tmpComment == null) {
        statement.l(11)
      } else {
        statement.P(11, _tmpComment)
      }
      val _tmpUrl: String? = entity.url
      if (_tmpUrl == null) {
        statement.l(12)
      } else {
        statement.P(12, _tmpUrl)
      }
      val _tmpOriginalName: String? = entity.originalName
      if (_tmpOriginalName == null) {
        statement.l(13)
      } else {
        statement.P(13, _tmpOriginalName)
      }
    }
  }

  private val __updateAdapterOfMailAttachmentRoom: h_2<MailAttachmentRoom> = object : h_2<MailAttachmentRoom>() {
    // Positions 1 to 13 mirror the insert list, and position 14 is the WHERE key, so localId is
    // written back with its own value. OR IGNORE skips a row whose new values would break a
    // constraint.
    protected override fun b(): String = "UPDATE OR IGNORE `mail_attachment` SET `localId` = ?,`remoteId` = ?,`messageId` = ?,`companyId` = ?,`fileName` = ?,`cleanName` = ?,`fileType` = ?,`fileSize` = ?,`isActive` = ?,`isInline` = ?,`comment` = ?,`url` = ?,`originalName` = ? WHERE `localId` = ?"

    protected override fun a(statement: d_2, entity: MailAttachmentRoom) {
      val _tmpId: Long? = entity.id
      if (_tmpId == null) {
        statement.l(1)
      } else {
        statement.i(1, _tmpId)
      }
      val _tmpAltId: Long? = entity.altId
      if (_tmpAltId == null) {
        statement.l(2)
      } else {
        statement.i(2, _tmpAltId)
      }
      val _tmpMessageId: Long? = entity.messageId
      if (_tmpMessageId == null) {
        statement.l(3)
      } else {
        statement.i(3, _tmpMessageId)
      }
      val _tmpCompanyId: Long? = entity.companyId
      if (_tmpCompanyId == null) {
        statement.l(4)
      } else {
        statement.i(4, _tmpCompanyId)
      }
      val _tmpFileName: String? = entity.fileName
      if (_tmpFileName == null) {
        statement.l(5)
      } else {
        statement.P(5, _tmpFileName)
      }
      val _tmpCleanName: String? = entity.cleanName
      if (_tmpCleanName == null) {
        statement.l(6)
      } else {
        statement.P(6, _tmpCleanName)
      }
      val _tmpFileType: String? = entity.fileType
      if (_tmpFileType == null) {
        statement.l(7)
      } else {
        statement.P(7, _tmpFileType)
      }
      val _tmpFileSize: Long = entity.fileSize
      statement.i(8, _tmpFileSize)
      val _tmp: Int = if (entity.isActive) 1 else 0
      statement.i(9, _tmp.toLong())
      val _tmp_1: Int = if (entity.isInline) 1 else 0
      statement.i(10, _tmp_1.toLong())
      val _tmpComment: String? = entity.comment
      if (_tmpComment == null) {
        statement.l(11)
      } else {
        statement.P(11, _tmpComment)
      }
      val _tmpUrl: String? = entity.url
      if (_tmpUrl == null) {
        statement.l(12)
      } else {
        statement.P(12, _tmpUrl)
      }
      val _tmpOriginalName: String? = entity.originalName
      if (_tmpOriginalName == null) {
        statement.l(13)
      } else {
        statement.P(13, _tmpOriginalName)
      }
      // The id is read a second time for the WHERE clause. A null id matches no row, because a
      // comparison with NULL is never true in SQL.
      val _tmpId_1: Long? = entity.id
      if (_tmpId_1 == null) {
        statement.l(14)
      } else {
        statement.i(14, _tmpId_1)
      }
    }
  }

  public override fun getFilesByMessageId(messageId: Long?): List<MailAttachmentRoom> {
    // A null messageId matches nothing, so it gives an empty list, not the attachments that have
    // no message.
    val _sql: String = "SELECT * FROM mail_attachment WHERE messageId = ?"
    return b_2.d(__db, true, false) { _connection ->
      val _stmt: d_2 = _connection.C1(_sql)
      try {
        var _argIndex: Int = 1
        if (messageId == null) {
          _stmt.l(_argIndex)
        } else {
          _stmt.i(_argIndex, messageId)
        }
        val _columnIndexOfLocalId: Int = n_2.d(_stmt, "localId")
        val _columnIndexOfRemoteId: Int = n_2.d(_stmt, "remoteId")
        val _columnIndexOfMessageId: Int = n_2.d(_stmt, "messageId")
        val _columnIndexOfCompanyId: Int = n_2.d(_stmt, "companyId")
        val _columnIndexOfFileName: Int = n_2.d(_stmt, "fileName")
        val _columnIndexOfCleanName: Int = n_2.d(_stmt, "cleanName")
        val _columnIndexOfFileType: Int = n_2.d(_stmt, "fileType")
        val _columnIndexOfFileSize: Int = n_2.d(_stmt, "fileSize")
        val _columnIndexOfIsActive: Int = n_2.d(_stmt, "isActive")
        val _columnIndexOfIsInline: Int = n_2.d(_stmt, "isInline")
        val _columnIndexOfComment: Int = n_2.d(_stmt, "comment")
        val _columnIndexOfUrl: Int = n_2.d(_stmt, "url")
        val _columnIndexOfOriginalName: Int = n_2.d(_stmt, "originalName")
        val _result: MutableList<MailAttachmentRoom> = mutableListOf()
        // Each pass adds one item in the order the query returns rows. With no matching row the
        // list stays empty.
        while (_stmt.x1()) {
          val _item: MailAttachmentRoom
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
            _tmpFileName = _stmt.k1(_columnIndexOfFileName)
          }
          val _tmpCleanName: String?
          if (_stmt.isNull(_columnIndexOfCleanName)) {
            _tmpCleanName = null
          } else {
            _tmpCleanName = _stmt.k1(_columnIndexOfCleanName)
          }
          val _tmpFileType: String?
          if (_stmt.isNull(_columnIndexOfFileType)) {
            _tmpFileType = null
          } else {
            _tmpFileType = _stmt.k1(_columnIndexOfFileType)
          }
          val _tmpFileSize: Long
          // fileSize has no null check because the entity field is a non-null Long.
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
          val _tmpIsActive: Boolean
          val _tmp: Int
          // Any nonzero stored value reads as true, so 1 maps to true and 0 to false.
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
            _tmpComment = _stmt.k1(_columnIndexOfComment)
          }
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.k1(_columnIndexOfUrl)
          }
          val _tmpOriginalName: String?
          if (_stmt.isNull(_columnIndexOfOriginalName)) {
            _tmpOriginalName = null
          } else {
            _tmpOriginalName = _stmt.k1(_columnIndexOfOriginalName)
          }
          _item = MailAttachmentRoom(_tmpLocalId,_tmpRemoteId,_tmpMessageId,_tmpCompanyId,_tmpFileName,_tmpCleanName,_tmpFileType,_tmpFileSize,_tmpIsActive,_tmpIsInline,_tmpComment,_tmpUrl,_tmpOriginalName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getFileById(id: Long?): MailAttachmentRoom? {
    // LIMIT 1 keeps at most one row. A missing row or a null id gives null.
    val _sql: String = "SELECT * FROM mail_attachment WHERE localId = ? LIMIT 1"
    return b_2.d(__db, true, false) { _connection ->
      val _stmt: d_2 = _connection.C1(_sql)
      try {
        var _argIndex: Int = 1
        if (id == null) {
          _stmt.l(_argIndex)
        } else {
          _stmt.i(_argIndex, id)
        }
        val _columnIndexOfLocalId: Int = n_2.d(_stmt, "localId")
        val _columnIndexOfRemoteId: Int = n_2.d(_stmt, "remoteId")
        val _columnIndexOfMessageId: Int = n_2.d(_stmt, "messageId")
        val _columnIndexOfCompanyId: Int = n_2.d(_stmt, "companyId")
        val _columnIndexOfFileName: Int = n_2.d(_stmt, "fileName")
        val _columnIndexOfCleanName: Int = n_2.d(_stmt, "cleanName")
        val _columnIndexOfFileType: Int = n_2.d(_stmt, "fileType")
        val _columnIndexOfFileSize: Int = n_2.d(_stmt, "fileSize")
        val _columnIndexOfIsActive: Int = n_2.d(_stmt, "isActive")
        val _columnIndexOfIsInline: Int = n_2.d(_stmt, "isInline")
        val _columnIndexOfComment: Int = n_2.d(_stmt, "comment")
        val _columnIndexOfUrl: Int = n_2.d(_stmt, "url")
        val _columnIndexOfOriginalName: Int = n_2.d(_stmt, "originalName")
        val _result: MailAttachmentRoom?
        if (_stmt.x1()) {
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
            _tmpFileName = _stmt.k1(_columnIndexOfFileName)
          }
          val _tmpCleanName: String?
          if (_stmt.isNull(_columnIndexOfCleanName)) {
            _tmpCleanName = null
          } else {
            _tmpCleanName = _stmt.k1(_columnIndexOfCleanName)
          }
          val _tmpFileType: String?
          if (_stmt.isNull(_columnIndexOfFileType)) {
            _tmpFileType = null
          } else {
            _tmpFileType = _stmt.k1(_columnIndexOfFileType)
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
            _tmpComment = _stmt.k1(_columnIndexOfComment)
          }
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.k1(_columnIndexOfUrl)
          }
          val _tmpOriginalName: String?
          if (_stmt.isNull(_columnIndexOfOriginalName)) {
            _tmpOriginalName = null
          } else {
            _tmpOriginalName = _stmt.k1(_columnIndexOfOriginalName)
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

  public override fun insertFile(item: MailAttachmentRoom): Long = b_2.d(__db, false, true) { _connection ->
    __insertAdapterOfMailAttachmentRoom.e(_connection, item)
  }

  public override fun replaceFile(item: MailAttachmentRoom): Unit = b_2.d(__db, false, true) { _connection ->
    __updateAdapterOfMailAttachmentRoom.c(_connection, item)
  }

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
    // remoteId is only the match key and localId is never set, so this never changes which local
    // row an attachment is. There is no LIMIT, so every row sharing the remoteId gets the same
    // values.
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
    return b_2.d(__db, false, true) { _connection ->
      val _stmt: d_2 = _connection.C1(_sql)
      try {
        // Positions follow the SET list: messageId is 1, originalName is 11, and the WHERE
        // remoteId is 12. Each index is set explicitly, so reordering the SET list means
        // renumbering here.
        var _argIndex: Int = 1
        if (messageId == null) {
          _stmt.l(_argIndex)
        } else {
          _stmt.i(_argIndex, messageId)
        }
        _argIndex = 2
        if (companyId == null) {
          _stmt.l(_argIndex)
        } else {
          _stmt.i(_argIndex, companyId)
        }
        _argIndex = 3
        if (fileName == null) {
          _stmt.l(_argIndex)
        } else {
          _stmt.P(_argIndex, fileName)
        }
        _argIndex = 4
        if (cleanName == null) {
          _stmt.l(_argIndex)
        } else {
          _stmt.P(_argIndex, cleanName)
        }
        _argIndex = 5
        if (fileType == null) {
          _stmt.l(_argIndex)
        } else {
          _stmt.P(_argIndex, fileType)
        }
        _argIndex = 6
        _stmt.i(_argIndex, fileSize)
        _argIndex = 7
        val _tmp: Int = if (isActive) 1 else 0
        _stmt.i(_argIndex, _tmp.toLong())
        _argIndex = 8
        val _tmp_1: Int = if (isInline) 1 else 0
        _stmt.i(_argIndex, _tmp_1.toLong())
        _argIndex = 9
        if (comment == null) {
          _stmt.l(_argIndex)
        } else {
          _stmt.P(_argIndex, comment)
        }
        _argIndex = 10
        if (url == null) {
          _stmt.l(_argIndex)
        } else {
          _stmt.P(_argIndex, url)
        }
        _argIndex = 11
        if (originalName == null) {
          _stmt.l(_argIndex)
        } else {
          _stmt.P(_argIndex, originalName)
        }
        // A null remoteId matches no row, so the update then changes nothing.
        _argIndex = 12
        if (remoteId == null) {
          _stmt.l(_argIndex)
        } else {
          _stmt.i(_argIndex, remoteId)
        }
        _stmt.x1()
      } finally {
        _stmt.close()
      }
    }
  }

  override public fun findLocalId(remoteId: Long): Long? {
    // There is no LIMIT or ORDER BY. If several rows share the remoteId, the localId of whichever
    // row comes first is returned.
    val _sql: String = "SELECT localId FROM mail_attachment WHERE remoteId=?"
    return b_2.d(__db, true, false) { _connection ->
      val _stmt: d_2 = _connection.C1(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.i(_argIndex, remoteId)
        val _result: Long?
        if (_stmt.x1()) {
          // Index 0 is localId, the only selected column. Null comes back both when no row matches
          // and when the stored localId is null.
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
    public fun getDependencies(): List<KClass<*>> = emptyList()
  }
}
