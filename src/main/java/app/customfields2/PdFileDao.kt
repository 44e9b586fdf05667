package app.customfields2

import androidx.room.H_2
import androidx.room.h_2
import androidx.room.j_2
import androidx.room.util.b_2
import androidx.room.util.m_2
import androidx.room.util.n_2
import app.activity4.FileRoom
import app.files.FileUploadStatus
import com.jalvolor.room.ZoneEnumConverter
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.g_2
import sqlite.d_2

/**
 * Reads and writes rows of the pd_file table as FileRoom values; the column list in the insert SQL
 * and the reader must name the same 23 columns.
 */
class PdFileDao(__db: H_2) : ActivityItemDao() {
  private val __db: H_2
  /**
   * Converts FileUploadStatus both ways. Writes and reads share this one instance, so a status
   * must round-trip through toDbValue and fromDbValue to be readable again.
   */
  private val __statusConverter: ZoneEnumConverter = ZoneEnumConverter()

  private val __insertAdapterOfFileRoom: j_2<FileRoom>

  private val __deleteAdapterOfFileRoom: h_2<FileRoom>
  init {
    this.__db = __db
    this.__insertAdapterOfFileRoom = object : j_2<FileRoom>() {
      // INSERT OR REPLACE makes a row that clashes on a unique key, such as an existing localId,
      // replace the stored row wholesale rather than fail. Every column is overwritten, including
      // ones the caller left null.
      override fun b(): String =
          "INSERT OR REPLACE INTO `pd_file` (`localId`,`isActive`,`activityLocalId`,`addTime`,`dealLocalId`,`description`,`emailMessageLocalId`,`fileName`,`fileSize`,`fileType`,`jalvolorId`,`inlineFlag`,`logId`,`name`,`orgLocalId`,`personLocalId`,`productLocalId`,`remoteId`,`remoteLocation`,`updateTime`,`url`,`userLocalId`,`fileUploadStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Bind positions follow the column order in the SQL above: localId is 1 and fileUploadStatus
      // is 23. Adding, removing or reordering a column means shifting every later index here, or
      // values land in the wrong columns.
      override fun a(statement: d_2, entity: FileRoom) {
        val _tmpLocalId: Long? = entity.getLocalId()
        if (_tmpLocalId == null) {
          statement.l(1)
        } else {
          statement.i(1, _tmpLocalId)
        }
        // Booleans are stored as 1 or 0. The list queries filter on isActive = 1, so only rows
        // written with isActive true match them.
        val _tmp: Int = if (entity.isActive()) 1 else 0
        statement.i(2, _tmp.toLong())
        val _tmpActivityLocalId: Long? = entity.getActivityLocalId()
        if (_tmpActivityLocalId == null) {
          statement.l(3)
        } else {
          statement.i(3, _tmpActivityLocalId)
        }
        statement.i(4, entity.getAddTime())
        val _tmpDealLocalId: Long? = entity.getDealLocalId()
        if (_tmpDealLocalId == null) {
          statement.l(5)
        } else {
          statement.i(5, _tmpDealLocalId)
        }
        val _tmpDescription: String? = entity.getDescription()
        if (_tmpDescription == null) {
          statement.l(6)
        } else {
          statement.P(6, _tmpDescription)
        }
        val _tmpEmailMessageLocalId: Long? = entity.getEmailMessageLocalId()
        if (_tmpEmailMessageLocalId == null) {
          statement.l(7)
        } else {
          statement.i(7, _tmpEmailMessageLocalId)
        }
        val _tmpFileName: String? = entity.getFileName()
        if (_tmpFileName == null) {
          statement.l(8)
        } else {
          statement.P(8, _tmpFileName)
        }
        statement.i(9, entity.getFileSize())
        val _tmpFileType: String? = entity.getFileType()
        if (_tmpFileType == null) {
          statement.l(10)
        } else {
          statement.P(10, _tmpFileType)
        }
        val _tmpJalvolorId: Long? = entity.getJalvolorId()
        if (_tmpJalvolorId == null) {
          statement.l(11)
        } else {
          statement.i(11, _tmpJalvolorId)
        }
        // inlineFlag uses the same 1/0 encoding as isActive.
        val _tmp_1: Int = if (entity.getInlineFlag()) 1 else 0
        statement.i(12, _tmp_1.toLong())
        val _tmpLogId: Long? = entity.getLogId()
        if (_tmpLogId == null) {
          statement.l(13)
        } else {
          statement.i(13, _tmpLogId)
        }
        val _tmpName: String? = entity.getName()
        if (_tmpName == null) {
          statement.l(14)
        } else {
          statement.P(14, _tmpName)
        }
        val _tmpOrgLocalId: Long? = entity.getOrgLocalId()
        if (_tmpOrgLocalId == null) {
          statement.l(15)
        } else {
          statement.i(15, _tmpOrgLocalId)
        }
        val _tmpPersonLocalId: Long? = entity.getPersonLocalId()
        if (_tmpPersonLocalId == null) {
          statement.l(16)
        } else {
          statement.i(16, _tmpPersonLocalId)
        }
        val _tmpProductLocalId: Long? = entity.getProductLocalId()
        if (_tmpProductLocalId == null) {
          statement.l(17)
        } else {
          statement.i(17, _tmpProductLocalId)
        }
        val _tmpRemoteId: String? = entity.getRemoteId()
        if (_tmpRemoteId == null) {
          statement.l(18)
        } else {
          statement.P(18, _tmpRemoteId)
        }
        val _tmpRemoteLocation: String? = entity.getRemoteLocation()
        if (_tmpRemoteLocation == null) {
          statement.l(19)
        } else {
          statement.P(19, _tmpRemoteLocation)
        }
        statement.i(20, entity.getUpdateTime())
        val _tmpUrl: String? = entity.getUrl()
        if (_tmpUrl == null) {
          statement.l(21)
        } else {
          statement.P(21, _tmpUrl)
        }
        val _tmpUserLocalId: Long? = entity.getUserLocalId()
        if (_tmpUserLocalId == null) {
          statement.l(22)
        } else {
          statement.i(22, _tmpUserLocalId)
        }
        // A status that toDbValue maps to null is stored as NULL. The reader only accepts that row
        // if fromDbValue turns the stored value back into a non-null status; otherwise every later
        // read of the row fails.
        val _tmp_2: String? = __statusConverter.toDbValue(entity.getFileUploadStatus())
        if (_tmp_2 == null) {
          statement.l(23)
        } else {
          statement.P(23, _tmp_2)
        }
      }
    }
    this.__deleteAdapterOfFileRoom = PdFileDeleteAdapter()
  }

  override fun updateItem(item: FileRoom): Int = b_2.d(__db, false, true) { _connection ->
    val _result: Int = __deleteAdapterOfFileRoom.c(_connection, item)
    _result
  }

  override fun deleteByLocalId(id: Long): Int {
    val _sql: String = "DELETE FROM pd_file WHERE localId = ?"
    return b_2.d(__db, false, true) { _connection ->
      val _stmt: d_2 = _connection.C1(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.i(_argIndex, id)
        _stmt.x1()
        m_2.b(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  override fun deleteByRemoteId(id: Long): Int {
    // jalvolorId is not filtered to a single row, so every row sharing this id is deleted.
    val _sql: String = "DELETE FROM pd_file WHERE jalvolorId = ?"
    return b_2.d(__db, false, true) { _connection ->
      val _stmt: d_2 = _connection.C1(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.i(_argIndex, id)
        _stmt.x1()
        m_2.b(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  override fun getAllByActivityId(localActivityId: Long): List<FileRoom> {
    // Only rows with isActive = 1 are returned. Rows with any other isActive value are left out,
    // even if they match the activity.
    val _sql: String = "SELECT * FROM pd_file WHERE isActive = 1 AND activityLocalId = ?"
    return b_2.d(__db, true, true) { _connection ->
      val _stmt: d_2 = _connection.C1(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.i(_argIndex, localActivityId)
        val _result: MutableList<FileRoom> = mutableListOf<FileRoom>()
        while (_stmt.x1()) {
          val _item_1: FileRoom
          _item_1 = __readFileRoom(_stmt)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override fun getAllByDealId(localDealId: Long): List<FileRoom> {
    val _sql: String = "SELECT * FROM pd_file WHERE isActive = 1 AND dealLocalId = ?"
    return b_2.d(__db, true, true) { _connection ->
      val _stmt: d_2 = _connection.C1(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.i(_argIndex, localDealId)
        val _result: MutableList<FileRoom> = mutableListOf<FileRoom>()
        while (_stmt.x1()) {
          val _item_1: FileRoom
          _item_1 = __readFileRoom(_stmt)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override fun getAllByOrgId(localOrgId: Long): List<FileRoom> {
    val _sql: String = "SELECT * FROM pd_file WHERE isActive = 1 AND orgLocalId = ?"
    return b_2.d(__db, true, true) { _connection ->
      val _stmt: d_2 = _connection.C1(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.i(_argIndex, localOrgId)
        val _result: MutableList<FileRoom> = mutableListOf<FileRoom>()
        while (_stmt.x1()) {
          val _item_1: FileRoom
          _item_1 = __readFileRoom(_stmt)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override fun getAllByPersonId(localPersonId: Long): List<FileRoom> {
    val _sql: String = "SELECT * FROM pd_file WHERE isActive = 1 AND personLocalId = ?"
    return b_2.d(__db, true, true) { _connection ->
      val _stmt: d_2 = _connection.C1(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.i(_argIndex, localPersonId)
        val _result: MutableList<FileRoom> = mutableListOf<FileRoom>()
        while (_stmt.x1()) {
          val _item_1: FileRoom
          _item_1 = __readFileRoom(_stmt)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override fun getAllByRelatedId(id: Long): List<FileRoom> {
    // The filter column is emailMessageLocalId, so the id passed in must be an email message's
    // local id.
    val _sql: String = "SELECT * FROM pd_file WHERE isActive = 1 AND emailMessageLocalId = ?"
    return b_2.d(__db, true, true) { _connection ->
      val _stmt: d_2 = _connection.C1(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.i(_argIndex, id)
        val _result: MutableList<FileRoom> = mutableListOf<FileRoom>()
        while (_stmt.x1()) {
          val _item_1: FileRoom
          _item_1 = __readFileRoom(_stmt)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override fun getAllByLinkedId(id: Long): List<FileRoom> {
    // The filter column is productLocalId, so the id passed in must be a product's local id.
    val _sql: String = "SELECT * FROM pd_file WHERE isActive = 1 AND productLocalId = ?"
    return b_2.d(__db, true, true) { _connection ->
      val _stmt: d_2 = _connection.C1(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.i(_argIndex, id)
        val _result: MutableList<FileRoom> = mutableListOf<FileRoom>()
        while (_stmt.x1()) {
          val _item_1: FileRoom
          _item_1 = __readFileRoom(_stmt)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override fun getAll(): List<FileRoom> {
    val _sql: String = "SELECT * FROM pd_file WHERE isActive = 0"
    return b_2.d(__db, true, true) { _connection ->
      val _stmt: d_2 = _connection.C1(_sql)
      try {
        val _result: MutableList<FileRoom> = mutableListOf<FileRoom>()
        while (_stmt.x1()) {
          val _item: FileRoom
          _item = __readFileRoom(_stmt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override fun count(): Int {
    // Counts every row, with no isActive filter, so the total can exceed the combined size of the
    // list queries.
    val _sql: String = "SELECT COUNT(*) FROM pd_file"
    return b_2.d(__db, true, false) { _connection ->
      val _stmt: d_2 = _connection.C1(_sql)
      try {
        val _result: Int
        // COUNT(*) yields exactly one row, so the 0 branch is only a fallback. The value is
        // narrowed to Int, so a count above Int.MAX_VALUE would not survive the conversion.
        if (_stmt.x1()) {
          val _tmp: Int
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

  override fun getByLocalId(localId: Long): FileRoom? {
    // Applies no isActive filter, so inactive rows are returned too, unlike the list queries.
    val _sql: String = "SELECT * FROM pd_file WHERE localId = ?"
    return b_2.d(__db, true, true) { _connection ->
      val _stmt: d_2 = _connection.C1(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.i(_argIndex, localId)
        val _result: FileRoom?
        if (_stmt.x1()) {
          _result = __readFileRoom(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override fun observeByLocalId(localId: Long): g_2<FileRoom?> {
    val _sql: String = "SELECT * FROM pd_file WHERE localId = ?"
    // pd_file is listed as the table this query reads; keep the list in step with the FROM clause
    // if the query changes.
    return androidx.room.coroutines.j_2.a(__db, true, arrayOf("pd_file")) { _connection ->
      val _stmt: d_2 = _connection.C1(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.i(_argIndex, localId)
        val _result: FileRoom?
        if (_stmt.x1()) {
          _result = __readFileRoom(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override fun getByRemoteId(jalvolorId: Long): FileRoom? {
    // Only the first matching row is returned. If several rows share a jalvolorId, SQL leaves
    // which one comes first unspecified, because there is no ORDER BY.
    val _sql: String = "SELECT * FROM pd_file WHERE jalvolorId = ?"
    return b_2.d(__db, true, true) { _connection ->
      val _stmt: d_2 = _connection.C1(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.i(_argIndex, jalvolorId)
        val _result: FileRoom?
        if (_stmt.x1()) {
          _result = __readFileRoom(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override fun observeByActivityId(localActivityId: Long): g_2<FileRoom?> {
    // LIMIT 1 without ORDER BY: when an activity has several active files, SQL does not fix which
    // one is emitted.
    val _sql: String = "SELECT * FROM pd_file WHERE isActive = 1 AND activityLocalId = ? LIMIT 1"
    return androidx.room.coroutines.j_2.a(__db, true, arrayOf("pd_file")) { _connection ->
      val _stmt: d_2 = _connection.C1(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.i(_argIndex, localActivityId)
        val _result: FileRoom?
        if (_stmt.x1()) {
          _result = __readFileRoom(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override fun getByActivityId(localActivityId: Long): FileRoom? {
    // Same query as observeByActivityId, so the single file returned for an activity with several
    // active files is equally unspecified.
    val _sql: String = "SELECT * FROM pd_file WHERE isActive = 1 AND activityLocalId = ? LIMIT 1"
    return b_2.d(__db, true, true) { _connection ->
      val _stmt: d_2 = _connection.C1(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.i(_argIndex, localActivityId)
        val _result: FileRoom?
        if (_stmt.x1()) {
          _result = __readFileRoom(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override fun getLocalIdByRemoteId(jalvolorId: Long): Long? {
    val _sql: String = "SELECT localId FROM pd_file WHERE jalvolorId = ?"
    return b_2.d(__db, true, true) { _connection ->
      val _stmt: d_2 = _connection.C1(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.i(_argIndex, jalvolorId)
        // null means either that no row has this jalvolorId or that the matching row's localId is
        // NULL. Callers cannot tell these cases apart.
        val _result: Long?
        if (_stmt.x1()) {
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

  override fun insertItem(item: FileRoom): Long = b_2.d(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfFileRoom.e(_connection, item)
    _result
  }

  override fun countSaved(items: List<FileRoom>): Int = b_2.d(__db, false, true) { _connection ->
    val _result: Int = super.countSaved(items)
    _result
  }

  override fun upsertItem(item: FileRoom): Long = b_2.d(__db, false, true) { _connection ->
    val _result: Long = super.upsertItem(item)
    _result
  }

  // Maps the current row of a pd_file query to a FileRoom.
  private fun __readFileRoom(_stmt: d_2): FileRoom {
    // Columns are found by name rather than position, so the SELECT * column order does not have
    // to match FileRoom's constructor order.
    val _columnIndexOfLocalId: Int = n_2.d(_stmt, "localId")
    val _columnIndexOfIsActive: Int = n_2.d(_stmt, "isActive")
    val _columnIndexOfActivityLocalId: Int = n_2.d(_stmt, "activityLocalId")
    val _columnIndexOfAddTime: Int = n_2.d(_stmt, "addTime")
    val _columnIndexOfDealLocalId: Int = n_2.d(_stmt, "dealLocalId")
    val _columnIndexOfDescription: Int = n_2.d(_stmt, "description")
    val _columnIndexOfEmailMessageLocalId: Int = n_2.d(_stmt, "emailMessageLocalId")
    val _columnIndexOfFileName: Int = n_2.d(_stmt, "fileName")
    val _columnIndexOfFileSize: Int = n_2.d(_stmt, "fileSize")
    val _columnIndexOfFileType: Int = n_2.d(_stmt, "fileType")
    val _columnIndexOfJalvolorId: Int = n_2.d(_stmt, "jalvolorId")
    val _columnIndexOfInlineFlag: Int = n_2.d(_stmt, "inlineFlag")
    val _columnIndexOfLogId: Int = n_2.d(_stmt, "logId")
    val _columnIndexOfName: Int = n_2.d(_stmt, "name")
    val _columnIndexOfOrgLocalId: Int = n_2.d(_stmt, "orgLocalId")
    val _columnIndexOfPersonLocalId: Int = n_2.d(_stmt, "personLocalId")
    val _columnIndexOfProductLocalId: Int = n_2.d(_stmt, "productLocalId")
    val _columnIndexOfRemoteId: Int = n_2.d(_stmt, "remoteId")
    val _columnIndexOfRemoteLocation: Int = n_2.d(_stmt, "remoteLocation")
    val _columnIndexOfUpdateTime: Int = n_2.d(_stmt, "updateTime")
    val _columnIndexOfUrl: Int = n_2.d(_stmt, "url")
    val _columnIndexOfUserLocalId: Int = n_2.d(_stmt, "userLocalId")
    val _columnIndexOfFileUploadStatus: Int = n_2.d(_stmt, "fileUploadStatus")
    val _tmpLocalId: Long?
    if (_stmt.isNull(_columnIndexOfLocalId)) {
      _tmpLocalId = null
    } else {
      _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
    }
    // Any non-zero stored value reads as true. For example, 2 gives isActive true, but that row
    // still fails the isActive = 1 filter in the list queries.
    val _tmpIsActive: Boolean
    val _tmp: Int
    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
    _tmpIsActive = _tmp != 0
    val _tmpActivityLocalId: Long?
    if (_stmt.isNull(_columnIndexOfActivityLocalId)) {
      _tmpActivityLocalId = null
    } else {
      _tmpActivityLocalId = _stmt.getLong(_columnIndexOfActivityLocalId)
    }
    // addTime, fileSize and updateTime are read without a null check, unlike the nullable columns
    // around them.
    val _tmpAddTime: Long
    _tmpAddTime = _stmt.getLong(_columnIndexOfAddTime)
    val _tmpDealLocalId: Long?
    if (_stmt.isNull(_columnIndexOfDealLocalId)) {
      _tmpDealLocalId = null
    } else {
      _tmpDealLocalId = _stmt.getLong(_columnIndexOfDealLocalId)
    }
    val _tmpDescription: String?
    if (_stmt.isNull(_columnIndexOfDescription)) {
      _tmpDescription = null
    } else {
      _tmpDescription = _stmt.k1(_columnIndexOfDescription)
    }
    val _tmpEmailMessageLocalId: Long?
    if (_stmt.isNull(_columnIndexOfEmailMessageLocalId)) {
      _tmpEmailMessageLocalId = null
    } else {
      _tmpEmailMessageLocalId = _stmt.getLong(_columnIndexOfEmailMessageLocalId)
    }
    val _tmpFileName: String?
    if (_stmt.isNull(_columnIndexOfFileName)) {
      _tmpFileName = null
    } else {
      _tmpFileName = _stmt.k1(_columnIndexOfFileName)
    }
    val _tmpFileSize: Long
    _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
    val _tmpFileType: String?
    if (_stmt.isNull(_columnIndexOfFileType)) {
      _tmpFileType = null
    } else {
      _tmpFileType = _stmt.k1(_columnIndexOfFileType)
    }
    val _tmpJalvolorId: Long?
    if (_stmt.isNull(_columnIndexOfJalvolorId)) {
      _tmpJalvolorId = null
    } else {
      _tmpJalvolorId = _stmt.getLong(_columnIndexOfJalvolorId)
    }
    val _tmpInlineFlag: Boolean
    val _tmp_1: Int
    _tmp_1 = _stmt.getLong(_columnIndexOfInlineFlag).toInt()
    _tmpInlineFlag = _tmp_1 != 0
    val _tmpLogId: Long?
    if (_stmt.isNull(_columnIndexOfLogId)) {
      _tmpLogId = null
    } else {
      _tmpLogId = _stmt.getLong(_columnIndexOfLogId)
    }
    val _tmpName: String?
    if (_stmt.isNull(_columnIndexOfName)) {
      _tmpName = null
    } else {
      _tmpName = _stmt.k1(_columnIndexOfName)
    }
    val _tmpOrgLocalId: Long?
    if (_stmt.isNull(_columnIndexOfOrgLocalId)) {
      _tmpOrgLocalId = null
    } else {
      _tmpOrgLocalId = _stmt.getLong(_columnIndexOfOrgLocalId)
    }
    val _tmpPersonLocalId: Long?
    if (_stmt.isNull(_columnIndexOfPersonLocalId)) {
      _tmpPersonLocalId = null
    } else {
      _tmpPersonLocalId = _stmt.getLong(_columnIndexOfPersonLocalId)
    }
    val _tmpProductLocalId: Long?
    if (_stmt.isNull(_columnIndexOfProductLocalId)) {
      _tmpProductLocalId = null
    } else {
      _tmpProductLocalId = _stmt.getLong(_columnIndexOfProductLocalId)
    }
    val _tmpRemoteId: String?
    if (_stmt.isNull(_columnIndexOfRemoteId)) {
      _tmpRemoteId = null
    } else {
      _tmpRemoteId = _stmt.k1(_columnIndexOfRemoteId)
    }
    val _tmpRemoteLocation: String?
    if (_stmt.isNull(_columnIndexOfRemoteLocation)) {
      _tmpRemoteLocation = null
    } else {
      _tmpRemoteLocation = _stmt.k1(_columnIndexOfRemoteLocation)
    }
    val _tmpUpdateTime: Long
    _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
    val _tmpUrl: String?
    if (_stmt.isNull(_columnIndexOfUrl)) {
      _tmpUrl = null
    } else {
      _tmpUrl = _stmt.k1(_columnIndexOfUrl)
    }
    val _tmpUserLocalId: Long?
    if (_stmt.isNull(_columnIndexOfUserLocalId)) {
      _tmpUserLocalId = null
    } else {
      _tmpUserLocalId = _stmt.getLong(_columnIndexOfUserLocalId)
    }
    val _tmpFileUploadStatus: FileUploadStatus
    val _tmp_2: String?
    if (_stmt.isNull(_columnIndexOfFileUploadStatus)) {
      _tmp_2 = null
    } else {
      _tmp_2 = _stmt.k1(_columnIndexOfFileUploadStatus)
    }
    // A null from fromDbValue is not allowed. It throws instead of producing a FileRoom, so one
    // such row makes a whole list query fail, not just that item.
    val _tmp_3: FileUploadStatus? = __statusConverter.fromDbValue(_tmp_2)
    if (_tmp_3 == null) {
      error("Expected NON-NULL 'com.jalvolor.models.files.FileUploadStatus', but it was NULL.")
    } else {
      _tmpFileUploadStatus = _tmp_3
    }
    // The arguments follow FileRoom's constructor order, which differs from this method's order of
    // lookups only in name. Keep it aligned with the constructor when fields change.
    return FileRoom(_tmpLocalId, _tmpIsActive, _tmpActivityLocalId, _tmpAddTime, _tmpDealLocalId,
        _tmpDescription, _tmpEmailMessageLocalId, _tmpFileName, _tmpFileSize, _tmpFileType,
        _tmpJalvolorId, _tmpInlineFlag, _tmpLogId, _tmpName, _tmpOrgLocalId, _tmpPersonLocalId,
        _tmpProductLocalId, _tmpRemoteId, _tmpRemoteLocation, _tmpUpdateTime, _tmpUrl,
        _tmpUserLocalId, _tmpFileUploadStatus)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
