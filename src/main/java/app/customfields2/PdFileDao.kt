/*
 * Reads and writes FileRoom rows in the pd_file table of a Room database, turning each row into
 * one FileRoom and back. All writes share bindFile, which fills placeholders 1 to 23 in one fixed
 * column order; the insert adapter uses exactly those, and the update adapter adds localId again
 * at 24 for its WHERE clause. All row reads go through __readFileRoom, which finds columns by
 * name. Blocking calls run their SQL inside performBlocking on __db, and the observe methods use
 * createFlow on the pd_file table, so they run the query again whenever that table changes. The
 * upload status goes through __statusConverter in both directions, and a read fails if the
 * converted value is null.
 */
package app.customfields2

import androidx.room.RoomDatabase
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import app.activity4.FileRoom
import app.files.FileUploadStatus
import com.jalvolor.room.ZoneEnumConverter
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import androidx.sqlite.SQLiteStatement

import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
/**
 * Implements the ActivityItemDao operations for pd_file. Each override prepares its own statement,
 * binds any arguments from index 1, steps the statement and closes it in a finally block, so the
 * statement is released even when reading a row throws.
 */
class PdFileDao(__db: RoomDatabase) : ActivityItemDao() {
  /**
   * The database that every blocking call and every Flow in this class runs against.
   */
  private val __db: RoomDatabase
  /**
   * Converts FileUploadStatus to text with toDbValue when binding and back with fromDbValue when
   * reading. One instance is shared by insert, update and every read.
   */
  private val __statusConverter: ZoneEnumConverter = ZoneEnumConverter()

  /**
   * Used by insertItem. OR REPLACE means that when the new row conflicts with an existing row on a
   * uniqueness constraint, the old row is deleted and the new one is written instead of the insert
   * failing.
   */
  private val __insertAdapterOfFileRoom: EntityInsertAdapter<FileRoom>

  private val __deleteAdapterOfFileRoom: EntityDeleteOrUpdateAdapter<FileRoom>

  /**
   * Used by update. OR ABORT means a constraint violation stops the statement with an error
   * instead of replacing another row.
   */
  private val __updateAdapterOfFileRoom: EntityDeleteOrUpdateAdapter<FileRoom>
  init {
    this.__db = __db
    this.__insertAdapterOfFileRoom = object : EntityInsertAdapter<FileRoom>() {
      // The column list and the 23 placeholders must stay in the same order as the indices in
      // bindFile. Adding a column means changing this string, the update string, bindFile and
      // __readFileRoom together.
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `pd_file` (`localId`,`isActive`,`activityLocalId`,`addTime`,`dealLocalId`,`description`,`emailMessageLocalId`,`fileName`,`fileSize`,`fileType`,`jalvolorId`,`inlineFlag`,`logId`,`name`,`orgLocalId`,`personLocalId`,`productLocalId`,`remoteId`,`remoteLocation`,`updateTime`,`url`,`userLocalId`,`fileUploadStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      override fun bind(statement: SQLiteStatement, entity: FileRoom) = bindFile(statement, entity)
    }
    this.__deleteAdapterOfFileRoom = PdFileDeleteAdapter()
    // Has 23 SET placeholders followed by a 24th in the WHERE clause. Placeholder numbering must
    // therefore reach 24, which the bind override below supplies.
    this.__updateAdapterOfFileRoom = object : EntityDeleteOrUpdateAdapter<FileRoom>() {
      override fun createQuery(): String =
          "UPDATE OR ABORT `pd_file` SET `localId` = ?,`isActive` = ?,`activityLocalId` = ?,`addTime` = ?,`dealLocalId` = ?,`description` = ?,`emailMessageLocalId` = ?,`fileName` = ?,`fileSize` = ?,`fileType` = ?,`jalvolorId` = ?,`inlineFlag` = ?,`logId` = ?,`name` = ?,`orgLocalId` = ?,`personLocalId` = ?,`productLocalId` = ?,`remoteId` = ?,`remoteLocation` = ?,`updateTime` = ?,`url` = ?,`userLocalId` = ?,`fileUploadStatus` = ? WHERE `localId` = ?"

      override fun bind(statement: SQLiteStatement, entity: FileRoom) {
        bindFile(statement, entity)
        // localId is bound twice: once as the SET value at 1 and once as the WHERE key at 24. When
        // localId is null, `localId = NULL` is never true in SQL, so no row matches and update
        // reports 0.
        val _tmpLocalId: Long? = entity.localId
        if (_tmpLocalId == null) {
          statement.bindNull(24)
        } else {
          statement.bindLong(24, _tmpLocalId)
        }
      }
    }
  }

  /**
   * Binds every FileRoom field to placeholders 1 to 23. Nullable fields become SQL NULL, booleans
   * become 1 or 0, and addTime, fileSize and updateTime are bound directly because they are
   * non-null Longs. The insert adapter and the update adapter both depend on this exact numbering.
   */
  private fun bindFile(statement: SQLiteStatement, entity: FileRoom) {
    val _tmpLocalId: Long? = entity.localId
    if (_tmpLocalId == null) {
      statement.bindNull(1)
    } else {
      statement.bindLong(1, _tmpLocalId)
    }
    // Stored as 1 or 0. The list and activity queries below match isActive = 1, so a row written
    // with false drops out of them.
    val _tmp: Int = if (entity.isActive) 1 else 0
    statement.bindLong(2, _tmp.toLong())
    val _tmpActivityLocalId: Long? = entity.activityLocalId
    if (_tmpActivityLocalId == null) {
      statement.bindNull(3)
    } else {
      statement.bindLong(3, _tmpActivityLocalId)
    }
    statement.bindLong(4, entity.addTime)
    val _tmpDealLocalId: Long? = entity.dealLocalId
    if (_tmpDealLocalId == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, _tmpDealLocalId)
    }
    val _tmpDescription: String? = entity.description
    if (_tmpDescription == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpDescription)
    }
    val _tmpEmailMessageLocalId: Long? = entity.emailMessageLocalId
    if (_tmpEmailMessageLocalId == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmpEmailMessageLocalId)
    }
    val _tmpFileName: String? = entity.fileName
    if (_tmpFileName == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpFileName)
    }
    statement.bindLong(9, entity.fileSize)
    val _tmpFileType: String? = entity.fileType
    if (_tmpFileType == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmpFileType)
    }
    val _tmpJalvolorId: Long? = entity.jalvolorId
    if (_tmpJalvolorId == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, _tmpJalvolorId)
    }
    // inlineFlag follows the same 1/0 encoding as isActive, and __readFileRoom decodes it the same
    // way.
    val _tmp_1: Int = if (entity.inlineFlag) 1 else 0
    statement.bindLong(12, _tmp_1.toLong())
    val _tmpLogId: Long? = entity.logId
    if (_tmpLogId == null) {
      statement.bindNull(13)
    } else {
      statement.bindLong(13, _tmpLogId)
    }
    val _tmpName: String? = entity.name
    if (_tmpName == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, _tmpName)
    }
    val _tmpOrgLocalId: Long? = entity.orgLocalId
    if (_tmpOrgLocalId == null) {
      statement.bindNull(15)
    } else {
      statement.bindLong(15, _tmpOrgLocalId)
    }
    val _tmpPersonLocalId: Long? = entity.personLocalId
    if (_tmpPersonLocalId == null) {
      statement.bindNull(16)
    } else {
      statement.bindLong(16, _tmpPersonLocalId)
    }
    val _tmpProductLocalId: Long? = entity.productLocalId
    if (_tmpProductLocalId == null) {
      statement.bindNull(17)
    } else {
      statement.bindLong(17, _tmpProductLocalId)
    }
    val _tmpRemoteId: String? = entity.remoteId
    if (_tmpRemoteId == null) {
      statement.bindNull(18)
    } else {
      statement.bindText(18, _tmpRemoteId)
    }
    val _tmpRemoteLocation: String? = entity.remoteLocation
    if (_tmpRemoteLocation == null) {
      statement.bindNull(19)
    } else {
      statement.bindText(19, _tmpRemoteLocation)
    }
    statement.bindLong(20, entity.updateTime)
    val _tmpUrl: String? = entity.url
    if (_tmpUrl == null) {
      statement.bindNull(21)
    } else {
      statement.bindText(21, _tmpUrl)
    }
    val _tmpUserLocalId: Long? = entity.userLocalId
    if (_tmpUserLocalId == null) {
      statement.bindNull(22)
    } else {
      statement.bindLong(22, _tmpUserLocalId)
    }
    // If the converter returns null, NULL is written here. Reading that row back then fails in
    // __readFileRoom, which rejects a null status.
    val _tmp_2: String? = __statusConverter.toDbValue(entity.fileUploadStatus)
    if (_tmp_2 == null) {
      statement.bindNull(23)
    } else {
      statement.bindText(23, _tmp_2)
    }
  }

  /**
   * Returns the number of rows the update adapter changed: 1 when a row with item.localId exists,
   * 0 when none does. It runs as a non-read-only call inside a transaction.
   */
  override fun update(item: FileRoom): Int = performBlocking(__db, false, true) { _connection ->
    val _result: Int = __updateAdapterOfFileRoom.handle(_connection, item)
    _result
  }

  /**
   * Deletes by localId and returns how many rows were removed. getTotalChangedRows reads the
   * change count of the connection right after the step, so it reflects this DELETE. The result is
   * 0 when the id is absent.
   */
  override fun deleteByLocalId(id: Long): Int {
    val _sql: String = "DELETE FROM pd_file WHERE localId = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  override fun deleteByRemoteId(id: Long): Int {
    // jalvolorId is not filtered to a single row, so every row sharing this id is deleted.
    val _sql: String = "DELETE FROM pd_file WHERE jalvolorId = ?"
    // Returns the number of rows removed, which can be more than 1 for the reason given above, or
    // 0 when nothing matches.
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every row for the activity whose isActive is 1, in the order SQLite yields them, since
   * there is no ORDER BY. The result is an empty list when nothing matches. Each row is mapped by
   * __readFileRoom while stepping.
   */
  override fun getAllByActivityId(localActivityId: Long): List<FileRoom> {
    val _sql: String = "SELECT * FROM pd_file WHERE isActive = 1 AND activityLocalId = ?"
    return performBlocking(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localActivityId)
        val _result: MutableList<FileRoom> = mutableListOf<FileRoom>()
        while (_stmt.step()) {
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

  /**
   * Same pattern as getAllByActivityId, filtered on dealLocalId, and limited to active rows only.
   */
  override fun getAllByDealId(localDealId: Long): List<FileRoom> {
    val _sql: String = "SELECT * FROM pd_file WHERE isActive = 1 AND dealLocalId = ?"
    return performBlocking(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localDealId)
        val _result: MutableList<FileRoom> = mutableListOf<FileRoom>()
        while (_stmt.step()) {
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

  /**
   * Same pattern, filtered on orgLocalId, and limited to active rows only.
   */
  override fun getAllByOrgId(localOrgId: Long): List<FileRoom> {
    val _sql: String = "SELECT * FROM pd_file WHERE isActive = 1 AND orgLocalId = ?"
    return performBlocking(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localOrgId)
        val _result: MutableList<FileRoom> = mutableListOf<FileRoom>()
        while (_stmt.step()) {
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

  /**
   * Same pattern, filtered on personLocalId, and limited to active rows only.
   */
  override fun getAllByPersonId(localPersonId: Long): List<FileRoom> {
    val _sql: String = "SELECT * FROM pd_file WHERE isActive = 1 AND personLocalId = ?"
    return performBlocking(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localPersonId)
        val _result: MutableList<FileRoom> = mutableListOf<FileRoom>()
        while (_stmt.step()) {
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

  /**
   * The id is matched against emailMessageLocalId, and only active rows are returned.
   */
  override fun getAllByRelatedId(id: Long): List<FileRoom> {
    val _sql: String = "SELECT * FROM pd_file WHERE isActive = 1 AND emailMessageLocalId = ?"
    return performBlocking(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _result: MutableList<FileRoom> = mutableListOf<FileRoom>()
        while (_stmt.step()) {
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

  /**
   * The id is matched against productLocalId, and only active rows are returned.
   */
  override fun getAllByLinkedId(id: Long): List<FileRoom> {
    val _sql: String = "SELECT * FROM pd_file WHERE isActive = 1 AND productLocalId = ?"
    return performBlocking(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _result: MutableList<FileRoom> = mutableListOf<FileRoom>()
        while (_stmt.step()) {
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

  /**
   * Returns only the rows whose isActive is 0, in unspecified order, or an empty list when there
   * are none.
   */
  override fun getAll(): List<FileRoom> {
    val _sql: String = "SELECT * FROM pd_file WHERE isActive = 0"
    return performBlocking(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<FileRoom> = mutableListOf<FileRoom>()
        while (_stmt.step()) {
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

  /**
   * Counts all rows, active and inactive. It runs read-only and without a transaction, unlike the
   * other reads.
   */
  override fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM pd_file"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always yields one row, so the 0 branch only covers a step that returns false.
        // The count is read as a Long and narrowed to Int.
        if (_stmt.step()) {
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

  /**
   * Returns the row with this localId, or null when none exists. If several rows matched, only the
   * first stepped row would be mapped.
   */
  override fun getByLocalId(localId: Long): FileRoom? {
    val _sql: String = "SELECT * FROM pd_file WHERE localId = ?"
    return performBlocking(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localId)
        val _result: FileRoom?
        if (_stmt.step()) {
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

  /**
   * The Flow runs the query when collected and again after any change to pd_file, even changes to
   * other rows. It emits null while no row has this localId, and emits the row again once it
   * appears.
   */
  override fun observeByLocalId(localId: Long): Flow<FileRoom?> {
    val _sql: String = "SELECT * FROM pd_file WHERE localId = ?"
    return createFlow(__db, true, arrayOf("pd_file")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localId)
        val _result: FileRoom?
        if (_stmt.step()) {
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
    return performBlocking(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, jalvolorId)
        val _result: FileRoom?
        if (_stmt.step()) {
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

  override fun observeByActivityId(localActivityId: Long): Flow<FileRoom?> {
    // LIMIT 1 without ORDER BY means that when an activity has several active files, which one is
    // emitted is up to SQLite.
    val _sql: String = "SELECT * FROM pd_file WHERE isActive = 1 AND activityLocalId = ? LIMIT 1"
    return createFlow(__db, true, arrayOf("pd_file")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localActivityId)
        val _result: FileRoom?
        if (_stmt.step()) {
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

  /**
   * The blocking counterpart of observeByActivityId, with the same LIMIT 1 choice. It returns null
   * when the activity has no active file.
   */
  override fun getByActivityId(localActivityId: Long): FileRoom? {
    val _sql: String = "SELECT * FROM pd_file WHERE isActive = 1 AND activityLocalId = ? LIMIT 1"
    return performBlocking(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localActivityId)
        val _result: FileRoom?
        if (_stmt.step()) {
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

  /**
   * Reads only the localId column, so it does not go through __readFileRoom. Only the first
   * matching row is looked at.
   */
  override fun getLocalIdByRemoteId(jalvolorId: Long): Long? {
    val _sql: String = "SELECT localId FROM pd_file WHERE jalvolorId = ?"
    return performBlocking(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, jalvolorId)
        // null means either that no row has this jalvolorId or that the matching row's localId is
        // NULL. Callers cannot tell these cases apart.
        val _result: Long?
        if (_stmt.step()) {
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
   * Inserts through the OR REPLACE adapter and returns the rowid that insertAndReturnId reports
   * for the written row.
   */
  override fun insertItem(item: FileRoom): Long = performBlocking(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfFileRoom.insertAndReturnId(_connection, item)
    _result
  }

  /**
   * Runs the inherited countSaved inside a write transaction opened by performBlocking. The
   * _connection argument is not passed on; the base method does its own calls.
   */
  override fun countSaved(items: List<FileRoom>): Int = performBlocking(__db, false, true) { _connection ->
    val _result: Int = super.countSaved(items)
    _result
  }

  /**
   * Same wrapping as countSaved: the inherited upsertItem runs inside one write transaction, and
   * its Long result is returned unchanged.
   */
  override fun upsertItem(item: FileRoom): Long = performBlocking(__db, false, true) { _connection ->
    val _result: Long = super.upsertItem(item)
    _result
  }

  // Maps the current row of a pd_file query to a FileRoom.
  private fun __readFileRoom(_stmt: SQLiteStatement): FileRoom {
    // Column indices are looked up by name for each row, so the column order of SELECT * does not
    // matter. getColumnIndexOrThrow throws if the query lacks any of these 23 columns, which is
    // why every caller selects `*`.
    val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
    val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
    val _columnIndexOfActivityLocalId: Int = getColumnIndexOrThrow(_stmt, "activityLocalId")
    val _columnIndexOfAddTime: Int = getColumnIndexOrThrow(_stmt, "addTime")
    val _columnIndexOfDealLocalId: Int = getColumnIndexOrThrow(_stmt, "dealLocalId")
    val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
    val _columnIndexOfEmailMessageLocalId: Int = getColumnIndexOrThrow(_stmt, "emailMessageLocalId")
    val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
    val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
    val _columnIndexOfFileType: Int = getColumnIndexOrThrow(_stmt, "fileType")
    val _columnIndexOfJalvolorId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
    val _columnIndexOfInlineFlag: Int = getColumnIndexOrThrow(_stmt, "inlineFlag")
    val _columnIndexOfLogId: Int = getColumnIndexOrThrow(_stmt, "logId")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfOrgLocalId: Int = getColumnIndexOrThrow(_stmt, "orgLocalId")
    val _columnIndexOfPersonLocalId: Int = getColumnIndexOrThrow(_stmt, "personLocalId")
    val _columnIndexOfProductLocalId: Int = getColumnIndexOrThrow(_stmt, "productLocalId")
    val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
    val _columnIndexOfRemoteLocation: Int = getColumnIndexOrThrow(_stmt, "remoteLocation")
    val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
    val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
    val _columnIndexOfUserLocalId: Int = getColumnIndexOrThrow(_stmt, "userLocalId")
    val _columnIndexOfFileUploadStatus: Int = getColumnIndexOrThrow(_stmt, "fileUploadStatus")
    val _tmpLocalId: Long?
    if (_stmt.isNull(_columnIndexOfLocalId)) {
      _tmpLocalId = null
    } else {
      _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
    }
    val _tmpIsActive: Boolean
    val _tmp: Int
    // Any nonzero stored value counts as true, so 1 and also 2 both give isActive = true; only 0
    // gives false.
    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
    _tmpIsActive = _tmp != 0
    val _tmpActivityLocalId: Long?
    if (_stmt.isNull(_columnIndexOfActivityLocalId)) {
      _tmpActivityLocalId = null
    } else {
      _tmpActivityLocalId = _stmt.getLong(_columnIndexOfActivityLocalId)
    }
    val _tmpAddTime: Long
    // addTime, fileSize and updateTime are read without a NULL check. They match the non-null Long
    // fields that bindFile always writes.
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
      _tmpDescription = _stmt.getText(_columnIndexOfDescription)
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
      _tmpFileName = _stmt.getText(_columnIndexOfFileName)
    }
    val _tmpFileSize: Long
    _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
    val _tmpFileType: String?
    if (_stmt.isNull(_columnIndexOfFileType)) {
      _tmpFileType = null
    } else {
      _tmpFileType = _stmt.getText(_columnIndexOfFileType)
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
      _tmpName = _stmt.getText(_columnIndexOfName)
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
      _tmpRemoteId = _stmt.getText(_columnIndexOfRemoteId)
    }
    val _tmpRemoteLocation: String?
    if (_stmt.isNull(_columnIndexOfRemoteLocation)) {
      _tmpRemoteLocation = null
    } else {
      _tmpRemoteLocation = _stmt.getText(_columnIndexOfRemoteLocation)
    }
    val _tmpUpdateTime: Long
    _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
    val _tmpUrl: String?
    if (_stmt.isNull(_columnIndexOfUrl)) {
      _tmpUrl = null
    } else {
      _tmpUrl = _stmt.getText(_columnIndexOfUrl)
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
      _tmp_2 = _stmt.getText(_columnIndexOfFileUploadStatus)
    }
    // fromDbValue receives null when the column is NULL. A null result calls error(), which throws
    // IllegalStateException out of the whole query call, so one bad status row makes a list query
    // fail rather than skipping that row.
    val _tmp_3: FileUploadStatus? = __statusConverter.fromDbValue(_tmp_2)
    if (_tmp_3 == null) {
      error("Expected NON-NULL 'com.jalvolor.models.files.FileUploadStatus', but it was NULL.")
    } else {
      _tmpFileUploadStatus = _tmp_3
    }
    // The arguments are passed by position, so their order must match the FileRoom constructor
    // parameters exactly.
    return FileRoom(_tmpLocalId, _tmpIsActive, _tmpActivityLocalId, _tmpAddTime, _tmpDealLocalId,
        _tmpDescription, _tmpEmailMessageLocalId, _tmpFileName, _tmpFileSize, _tmpFileType,
        _tmpJalvolorId, _tmpInlineFlag, _tmpLogId, _tmpName, _tmpOrgLocalId, _tmpPersonLocalId,
        _tmpProductLocalId, _tmpRemoteId, _tmpRemoteLocation, _tmpUpdateTime, _tmpUrl,
        _tmpUserLocalId, _tmpFileUploadStatus)
  }

  public companion object {
    /**
     * Reports no converters that must be supplied from outside, because the status converter is
     * created directly in this class.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
