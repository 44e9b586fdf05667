/*
 * Stores company records, read and written as MailAccountRoom, in the company table for Room.
 * Inserts and single-entity deletes use adapters built once in init. Reads share queryCompanies,
 * which prepares the given SQL, lets the caller bind its parameters, and maps each row by column
 * name. The entity's id and altId map to the localId and remoteId columns; lookups and updates key
 * on remoteId, and entity deletes key on localId. Writes run in a transaction on a writable
 * connection; reads run on a read-only one without a transaction.
 */
package app.customfields2

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import app.activity4.MailAccountRoom
import kotlin.reflect.KClass

/**
 * Room's implementation of OrganizationDao2, the company table of the shared database.
 */
public class OrganizationDao2Impl(
  __db: RoomDatabase,
) : OrganizationDao2() {
  private val __db: RoomDatabase

  private val __insertAdapterOfCompany: EntityInsertAdapter<MailAccountRoom>

  private val __deleteAdapterOfCompany: EntityDeleteOrUpdateAdapter<MailAccountRoom>

  init {
    this.__db = __db
    this.__insertAdapterOfCompany = object : EntityInsertAdapter<MailAccountRoom>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `company` (`localId`,`remoteId`,`name`,`userId`,`domain`,`isVerified`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MailAccountRoom) {
        val _tmpLocalId: Long? = entity.id
        if (_tmpLocalId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpLocalId)
        }
        val _tmpRemoteId: Long? = entity.altId
        if (_tmpRemoteId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpRemoteId)
        }
        statement.bindText(3, entity.name)
        statement.bindLong(4, entity.userId)
        statement.bindText(5, entity.domain)
        // SQLite has no boolean type, so isVerified is stored as 1 or 0.
        statement.bindLong(6, if (entity.isVerified) 1L else 0L)
      }
    }
    this.__deleteAdapterOfCompany = object : EntityDeleteOrUpdateAdapter<MailAccountRoom>() {
      // Deletes by localId alone. An entity whose id is null binds NULL, and localId = NULL is
      // never true, so nothing is removed.
      protected override fun createQuery(): String = "DELETE FROM `company` WHERE `localId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: MailAccountRoom) {
        val _tmpLocalId: Long? = entity.id
        if (_tmpLocalId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpLocalId)
        }
      }
    }
  }

  /**
   * _bind runs before the column lookups, so each caller fills its own placeholders. getAll passes
   * an empty lambda because its SQL has none.
   */
  private fun queryCompanies(_sql: String, _bind: (SQLiteStatement) -> Unit): List<MailAccountRoom> =
      performBlocking(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _bind(_stmt)
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
      val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
      val _columnIndexOfIsVerified: Int = getColumnIndexOrThrow(_stmt, "isVerified")
      val _result: MutableList<MailAccountRoom> = mutableListOf()
      while (_stmt.step()) {
        // isVerified reads as true for any non-zero value, so a stored 2 also comes back as true.
        _result.add(MailAccountRoom(
            if (_stmt.isNull(_columnIndexOfLocalId)) null else _stmt.getLong(_columnIndexOfLocalId),
            if (_stmt.isNull(_columnIndexOfRemoteId)) null else _stmt.getLong(_columnIndexOfRemoteId),
            _stmt.getText(_columnIndexOfName),
            _stmt.getLong(_columnIndexOfUserId),
            _stmt.getText(_columnIndexOfDomain),
            _stmt.getLong(_columnIndexOfIsVerified) != 0L,
        ))
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override fun getAll(): List<MailAccountRoom> = queryCompanies("SELECT * FROM company") { }

  /**
   * Room's insertAndReturnId returns -1 when OR IGNORE skipped the row; otherwise it returns the
   * new rowid.
   */
  public override fun insertOrganization(company: MailAccountRoom): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCompany.insertAndReturnId(_connection, company)
  }

  /**
   * Sets all four values on every row with this remoteId. With no such row, nothing changes and no
   * error is raised. localId and remoteId themselves are never changed here.
   */
  public override fun updateOrganization(remoteId: Long, name: String, userId: Long, domain: String, isVerified: Boolean) {
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare("UPDATE company SET name = ?, userId = ?, domain = ?, isVerified = ? WHERE remoteId = ?")
      try {
        _stmt.bindText(1, name)
        _stmt.bindLong(2, userId)
        _stmt.bindText(3, domain)
        _stmt.bindLong(4, if (isVerified) 1L else 0L)
        _stmt.bindLong(5, remoteId)
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * handle binds the entity's id and runs the delete. The deleted-row count it returns is dropped,
   * so callers cannot tell whether a row existed.
   */
  public override fun deleteOrganization(item: MailAccountRoom): Unit = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfCompany.handle(_connection, item)
    Unit
  }

  /**
   * A null id binds NULL, and remoteId = NULL matches no row, so findById(null) returns null.
   * Otherwise it returns the first row with that remoteId, if any.
   */
  public override fun findById(id: Long?): MailAccountRoom? =
      queryCompanies("SELECT * FROM company WHERE remoteId = ?") { _stmt ->
        if (id == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindLong(1, id)
        }
      }.firstOrNull()

  /**
   * Returns null both when no row has this remoteId (step() is false) and when that row's localId
   * is NULL. Column 0 is localId because it is the only column selected.
   */
  public override fun findLocalId(remoteId: Long): Long? = performBlocking(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT localId FROM company WHERE remoteId = ?")
    try {
      _stmt.bindLong(1, remoteId)
      if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0) else null
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every company row in a single transaction; an empty table is not an error.
   */
  public override fun deleteAll(): Unit = performBlocking(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM company")
    try {
      _stmt.step()
      Unit
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty because the columns are Longs, Strings and the 1/0 flag.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
