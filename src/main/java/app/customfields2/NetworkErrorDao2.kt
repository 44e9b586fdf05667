/*
 * Stores network error records in the network_error table and exposes them as one-shot writes and
 * live Flows. One insert adapter binds all nine columns, turning entityType, operation and
 * timestamp into text and userNotified into 0 or 1; reads reverse each conversion column by
 * column. observeLatest and getAll are built with createFlow on network_error, so each insert,
 * delete or flag update re-runs them. Inserts and deletes suspend, the flag update blocks, and
 * every write runs in a write transaction. Reads throw when a stored timestamp parses to null.
 */
package app.customfields2

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.networkerror.EntityType
import app.networkerror.NetworkErrorRoom
import app.networkerror.Operation
import com.jalvolor.room.EntityTypeConverter
import com.jalvolor.room.LocalDateTimeConverter
import com.jalvolor.room.OperationConverter
import java.time.LocalDateTime
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

internal class NetworkErrorDao_Impl(
  __db: RoomDatabase,
) : NetworkErrorDao {
  /**
   * The three converters are shared by the insert binding and both reads, so each pair of to and
   * from methods must round-trip for rows to read back unchanged.
   */
  private val entityTypeConverter: EntityTypeConverter = EntityTypeConverter()

  private val operationConverter: OperationConverter = OperationConverter()

  private val dateTimeConverter: LocalDateTimeConverter = LocalDateTimeConverter()

  private val __db: RoomDatabase

  /**
   * Created in init and used only by insert; binds fields in the column order of its statement.
   */
  private val __insertAdapterOfNetworkErrorRoom: EntityInsertAdapter<NetworkErrorRoom>

  init {
    this.__db = __db
    this.__insertAdapterOfNetworkErrorRoom = object : EntityInsertAdapter<NetworkErrorRoom>() {
      protected override fun createQuery(): String {
        // INSERT OR ABORT: an error with an existing `id` aborts the insert. A null `id` is
        // bound as NULL.
        return "INSERT OR ABORT INTO `network_error` (`id`,`entityLocalId`,`entityName`,`statusCode`,`errorMessage`,`entityType`,`operation`,`userNotified`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?)"
      }

      protected override fun bind(statement: SQLiteStatement, entity: NetworkErrorRoom) {
        val _tmpId: Long? = entity.id
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
        statement.bindLong(2, entity.entityLocalId)
        statement.bindText(3, entity.entityName)
        statement.bindLong(4, entity.statusCode.toLong())
        val _tmpErrorMessage: String? = entity.errorMessage
        if (_tmpErrorMessage == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpErrorMessage)
        }
        // Bound without a null check, so these converters must return text; the reads likewise use
        // getText without an isNull check.
        statement.bindText(6, entityTypeConverter.toDbValue(entity.entityType))
        statement.bindText(7, operationConverter.toDbValue(entity.operation))
        // true is stored as 1 and false as 0, which is the value observeLatest's `userNotified =
        // 0` filter relies on.
        val _tmp: Int = if (entity.userNotified) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        // A null formatted value is stored as NULL, but both reads throw on a NULL timestamp, so
        // such a row makes observeLatest and getAll fail when they reach it.
        val _tmp_1: String? = dateTimeConverter.formatDateTime(entity.timestamp)
        if (_tmp_1 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_1)
        }
      }
    }
  }

  /**
   * Emits the newest row whose userNotified is 0, or null when the table is empty or every row is
   * flagged. Because createFlow re-runs on any change to network_error, after deleteByRemoteId
   * flags the current row, the flow emits the next newest unflagged error.
   */
  public override fun observeLatest(): Flow<NetworkErrorRoom?> {
    val _sql: String =
        "SELECT * FROM network_error WHERE userNotified = 0 ORDER BY timestamp DESC LIMIT 1"
    return createFlow(__db, false, arrayOf("network_error")) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfEntityLocalId: Int = getColumnIndexOrThrow(_stmt, "entityLocalId")
      val _columnIndexOfEntityName: Int = getColumnIndexOrThrow(_stmt, "entityName")
      val _columnIndexOfStatusCode: Int = getColumnIndexOrThrow(_stmt, "statusCode")
      val _columnIndexOfErrorMessage: Int = getColumnIndexOrThrow(_stmt, "errorMessage")
      val _columnIndexOfEntityType: Int = getColumnIndexOrThrow(_stmt, "entityType")
      val _columnIndexOfOperation: Int = getColumnIndexOrThrow(_stmt, "operation")
      val _columnIndexOfUserNotified: Int = getColumnIndexOrThrow(_stmt, "userNotified")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _result: NetworkErrorRoom?
      if (_stmt.step()) {
        val _tmpId: Long?
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpId = null
        } else {
          _tmpId = _stmt.getLong(_columnIndexOfId)
        }
        val _tmpEntityLocalId: Long
        _tmpEntityLocalId = _stmt.getLong(_columnIndexOfEntityLocalId)
        val _tmpEntityName: String
        _tmpEntityName = _stmt.getText(_columnIndexOfEntityName)
        val _tmpStatusCode: Int
        // Stored as a 64-bit integer after toLong() on insert, so toInt() narrows it back to the
        // original Int.
        _tmpStatusCode = _stmt.getLong(_columnIndexOfStatusCode).toInt()
        val _tmpErrorMessage: String?
        if (_stmt.isNull(_columnIndexOfErrorMessage)) {
          _tmpErrorMessage = null
        } else {
          _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
        }
        val _tmp: String
        // Read with no NULL check, matching the non-null binding on insert.
        _tmp = _stmt.getText(_columnIndexOfEntityType)
        val _tmpEntityType: EntityType = entityTypeConverter.fromDbValue(_tmp)
        val _tmp_1: String
        _tmp_1 = _stmt.getText(_columnIndexOfOperation)
        val _tmpOperation: Operation = operationConverter.fromDbValue(_tmp_1)
        val _tmpUserNotified: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfUserNotified).toInt()
        // Any non-zero stored value counts as notified, not only 1.
        _tmpUserNotified = _tmp_2 != 0
        val _tmp_3: String?
        if (_stmt.isNull(_columnIndexOfTimestamp)) {
          _tmp_3 = null
        } else {
          _tmp_3 = _stmt.getText(_columnIndexOfTimestamp)
        }
        // A NULL column passes null to parseDateTime; a null result then throws, so the flow fails
        // rather than emitting a row.
        val _tmpTimestamp: LocalDateTime? = dateTimeConverter.parseDateTime(_tmp_3)
        if (_tmpTimestamp == null) {
          error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
        }
        _result = NetworkErrorRoom(_tmpId, _tmpEntityLocalId, _tmpEntityName, _tmpStatusCode,
            _tmpErrorMessage, _tmpEntityType, _tmpOperation, _tmpUserNotified, _tmpTimestamp)
      } else {
        _result = null
      }
      return@createFlow _result
    } finally {
      _stmt.close()
    }
    }
  }

  public override fun getAll(): Flow<List<NetworkErrorRoom>> {
    // Emits every stored row, newest first.
    val _sql: String = "SELECT * FROM network_error ORDER BY timestamp DESC"
    // Re-queried whenever network_error changes; an empty table emits an empty list, never null.
    return createFlow(__db, false, arrayOf("network_error")) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfEntityLocalId: Int = getColumnIndexOrThrow(_stmt, "entityLocalId")
      val _columnIndexOfEntityName: Int = getColumnIndexOrThrow(_stmt, "entityName")
      val _columnIndexOfStatusCode: Int = getColumnIndexOrThrow(_stmt, "statusCode")
      val _columnIndexOfErrorMessage: Int = getColumnIndexOrThrow(_stmt, "errorMessage")
      val _columnIndexOfEntityType: Int = getColumnIndexOrThrow(_stmt, "entityType")
      val _columnIndexOfOperation: Int = getColumnIndexOrThrow(_stmt, "operation")
      val _columnIndexOfUserNotified: Int = getColumnIndexOrThrow(_stmt, "userNotified")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _result: MutableList<NetworkErrorRoom> = mutableListOf()
      while (_stmt.step()) {
        val _item: NetworkErrorRoom
        val _tmpId: Long?
        if (_stmt.isNull(_columnIndexOfId)) {
          _tmpId = null
        } else {
          _tmpId = _stmt.getLong(_columnIndexOfId)
        }
        val _tmpEntityLocalId: Long
        _tmpEntityLocalId = _stmt.getLong(_columnIndexOfEntityLocalId)
        val _tmpEntityName: String
        _tmpEntityName = _stmt.getText(_columnIndexOfEntityName)
        val _tmpStatusCode: Int
        _tmpStatusCode = _stmt.getLong(_columnIndexOfStatusCode).toInt()
        val _tmpErrorMessage: String?
        if (_stmt.isNull(_columnIndexOfErrorMessage)) {
          _tmpErrorMessage = null
        } else {
          _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
        }
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfEntityType)
        val _tmpEntityType: EntityType = entityTypeConverter.fromDbValue(_tmp)
        val _tmp_1: String
        _tmp_1 = _stmt.getText(_columnIndexOfOperation)
        val _tmpOperation: Operation = operationConverter.fromDbValue(_tmp_1)
        val _tmpUserNotified: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfUserNotified).toInt()
        _tmpUserNotified = _tmp_2 != 0
        val _tmp_3: String?
        if (_stmt.isNull(_columnIndexOfTimestamp)) {
          _tmp_3 = null
        } else {
          _tmp_3 = _stmt.getText(_columnIndexOfTimestamp)
        }
        val _tmpTimestamp: LocalDateTime? = dateTimeConverter.parseDateTime(_tmp_3)
        // One row with a NULL or unparseable timestamp fails the whole emission, not just that
        // item.
        if (_tmpTimestamp == null) {
          error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
        }
        _item = NetworkErrorRoom(_tmpId, _tmpEntityLocalId, _tmpEntityName, _tmpStatusCode,
            _tmpErrorMessage, _tmpEntityType, _tmpOperation, _tmpUserNotified, _tmpTimestamp)
        _result.add(_item)
      }
      return@createFlow _result
    } finally {
      _stmt.close()
    }
    }
  }

  /**
   * Runs the adapter in a write transaction from a suspending call; the table change makes both
   * flows above emit again.
   */
  public override suspend fun insert(networkErrorRoom: NetworkErrorRoom): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNetworkErrorRoom.insert(_connection, networkErrorRoom)
  }

  /**
   * An id that matches no row leaves the table unchanged and raises no error.
   */
  public override suspend fun deleteById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM network_error WHERE id=?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties the table in one write transaction; open flows then emit null from observeLatest and
   * an empty list from getAll.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM network_error"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  // Marks the error as already shown to the user.
  public override fun deleteByRemoteId(id: Long): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "UPDATE network_error SET userNotified = 1 WHERE id=?"
    // Runs blocking in a write transaction, unlike the suspending writes above. Only the flag
    // changes, so getAll still lists the row while observeLatest skips it.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list: no converter types need to be supplied from outside, since the three
     * converters are created as fields here.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
