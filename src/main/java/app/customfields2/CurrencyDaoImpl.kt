/*
 * Stores and reads rows of the currency table on a Room database. The insert adapter and the
 * update adapter share bindCurrency, which binds a CurrencyRoom to placeholders 1 to 10 in the
 * table's column order; the update adapter then binds the local id again at 11 for its WHERE
 * clause. All reads go through queryCurrencies, which maps each row of a SELECT * into a
 * CurrencyRoom by column name. Writes run blocking inside a write transaction; reads run blocking,
 * read-only and outside a transaction.
 */
package app.customfields2

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import app.activity4.CurrencyRoom
import kotlin.reflect.KClass

/**
 * Room's implementation of CurrencyDao, the currency table (queries as CurrencyDao2 declares them).
 */
public class CurrencyDaoImpl(
  __db: RoomDatabase,
) : CurrencyDao() {
  /**
   * The database that every statement in this class runs on.
   */
  private val __db: RoomDatabase

  /**
   * Uses INSERT OR IGNORE: a row that conflicts with a stored key is skipped, not replaced.
   */
  private val __insertAdapterOfCurrencyRoom: EntityInsertAdapter<CurrencyRoom>

  /**
   * Uses UPDATE OR IGNORE on the row whose localId matches. Every column, localId included, is
   * rewritten from the entity.
   */
  private val __updateAdapterOfCurrencyRoom: EntityDeleteOrUpdateAdapter<CurrencyRoom>

  init {
    this.__db = __db
    this.__insertAdapterOfCurrencyRoom = object : EntityInsertAdapter<CurrencyRoom>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `currency` (`localId`,`remoteId`,`objectState`,`code`,`name`,`symbol`,`decimalPoints`,`rateToDefault`,`isActive`,`isCustom`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CurrencyRoom) {
        bindCurrency(statement, entity)
      }
    }
    this.__updateAdapterOfCurrencyRoom = object : EntityDeleteOrUpdateAdapter<CurrencyRoom>() {
      protected override fun createQuery(): String =
          "UPDATE OR IGNORE `currency` SET `localId` = ?,`remoteId` = ?,`objectState` = ?,`code` = ?,`name` = ?,`symbol` = ?,`decimalPoints` = ?,`rateToDefault` = ?,`isActive` = ?,`isCustom` = ? WHERE `localId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CurrencyRoom) {
        bindCurrency(statement, entity)
        val _tmpLocalId: Long? = entity.id
        if (_tmpLocalId == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpLocalId)
        }
      }
    }
  }

  /**
   * The placeholder order must match the column list of both adapter statements. Booleans go in as
   * 1 or 0. code and name are bound without a null check because the entity holds them as
   * non-null.
   */
  private fun bindCurrency(statement: SQLiteStatement, entity: CurrencyRoom) {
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
    val _tmpObjectState: Int? = entity.objectState
    if (_tmpObjectState == null) {
      statement.bindNull(3)
    } else {
      statement.bindLong(3, _tmpObjectState.toLong())
    }
    statement.bindText(4, entity.code)
    statement.bindText(5, entity.name)
    val _tmpSymbol: String? = entity.symbol
    if (_tmpSymbol == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpSymbol)
    }
    // decimalPoints is widened to Long, so 2 binds as 2L. rateToDefault is bound as a double.
    statement.bindLong(7, entity.decimalPoints.toLong())
    statement.bindDouble(8, entity.rateToDefault)
    statement.bindLong(9, if (entity.isActive) 1L else 0L)
    statement.bindLong(10, if (entity.isCustom) 1L else 0L)
  }

  /**
   * Room's insertAndReturnId returns the new rowid, or -1 when OR IGNORE skipped the row.
   */
  public override fun insertCurrency(item: CurrencyRoom): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCurrencyRoom.insertAndReturnId(_connection, item)
  }

  /**
   * Rewrites the stored row that has the item's localId. A null localId binds NULL into the WHERE
   * clause, which matches no row, so nothing changes.
   */
  public override fun replaceCurrency(item: CurrencyRoom): Unit = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfCurrencyRoom.handle(_connection, item)
    Unit
  }

  /**
   * Updates by server id and leaves localId untouched. Every row with that remoteId is changed.
   */
  public override fun updateCurrency(
    remoteId: Long,
    objectState: Int?,
    code: String?,
    name: String?,
    symbol: String?,
    decimalPoints: Int,
    rateToDefault: Double,
    isActive: Boolean,
    isCustom: Boolean,
  ) {
    val _sql: String = "UPDATE currency SET objectState=?, code=?, name=?, symbol=?, decimalPoints=?, rateToDefault=?, isActive=?, isCustom=? WHERE remoteId=?"
    // Runs in a write transaction. The statement is prepared on the transaction's connection.
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        if (objectState == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindLong(1, objectState.toLong())
        }
        if (code == null) {
          _stmt.bindNull(2)
        } else {
          _stmt.bindText(2, code)
        }
        if (name == null) {
          _stmt.bindNull(3)
        } else {
          _stmt.bindText(3, name)
        }
        if (symbol == null) {
          _stmt.bindNull(4)
        } else {
          _stmt.bindText(4, symbol)
        }
        _stmt.bindLong(5, decimalPoints.toLong())
        _stmt.bindDouble(6, rateToDefault)
        _stmt.bindLong(7, if (isActive) 1L else 0L)
        _stmt.bindLong(8, if (isCustom) 1L else 0L)
        // remoteId is bound last, into the WHERE placeholder that follows the eight SET values.
        _stmt.bindLong(9, remoteId)
        _stmt.step()
        Unit
      } finally {
        // Closing in finally releases the statement even when a bind or the step throws.
        _stmt.close()
      }
    }
  }

  /**
   * Runs read-only without a transaction. _bind fills the placeholders before the first step.
   */
  private fun queryCurrencies(_sql: String, _bind: (SQLiteStatement) -> Unit): List<CurrencyRoom> =
      performBlocking(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _bind(_stmt)
      // Column indices are looked up by name, so the column order of SELECT * does not matter. A
      // missing column throws.
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
      val _columnIndexOfObjectState: Int = getColumnIndexOrThrow(_stmt, "objectState")
      val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfSymbol: Int = getColumnIndexOrThrow(_stmt, "symbol")
      val _columnIndexOfDecimalPoints: Int = getColumnIndexOrThrow(_stmt, "decimalPoints")
      val _columnIndexOfRateToDefault: Int = getColumnIndexOrThrow(_stmt, "rateToDefault")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
      val _columnIndexOfIsCustom: Int = getColumnIndexOrThrow(_stmt, "isCustom")
      val _result: MutableList<CurrencyRoom> = mutableListOf()
      // Nullable columns are checked with isNull before they are read. isActive and isCustom are
      // true for any non-zero stored value.
      while (_stmt.step()) {
        _result.add(CurrencyRoom(
            if (_stmt.isNull(_columnIndexOfLocalId)) null else _stmt.getLong(_columnIndexOfLocalId),
            if (_stmt.isNull(_columnIndexOfRemoteId)) null else _stmt.getLong(_columnIndexOfRemoteId),
            if (_stmt.isNull(_columnIndexOfObjectState)) null else _stmt.getLong(_columnIndexOfObjectState).toInt(),
            _stmt.getText(_columnIndexOfCode),
            _stmt.getText(_columnIndexOfName),
            if (_stmt.isNull(_columnIndexOfSymbol)) null else _stmt.getText(_columnIndexOfSymbol),
            _stmt.getLong(_columnIndexOfDecimalPoints).toInt(),
            _stmt.getDouble(_columnIndexOfRateToDefault),
            _stmt.getLong(_columnIndexOfIsActive) != 0L,
            _stmt.getLong(_columnIndexOfIsCustom) != 0L,
        ))
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns only active currencies. Inactive rows can still be found by code, symbol or remote id.
   */
  public override fun getAll(): List<CurrencyRoom> = queryCurrencies("SELECT * FROM currency WHERE isActive = 1") { }

  /**
   * The stored code is upper-cased but the argument is compared as given, so callers must pass it
   * in upper case: a stored "usd" matches "USD" but never "usd".
   */
  public override fun getByCode(code: String): CurrencyRoom? =
      queryCurrencies("SELECT * FROM currency WHERE upper(code) = ? LIMIT 1") { _stmt -> _stmt.bindText(1, code) }.firstOrNull()

  /**
   * The same text is bound to both placeholders, so a currency code also finds its currency: "EUR"
   * returns the row coded "EUR" when no symbol equals it. With LIMIT 1 and no ORDER BY, which row
   * comes back when several match is not fixed.
   */
  public override fun getBySymbol(symbol: String): CurrencyRoom? =
      queryCurrencies("SELECT * FROM currency WHERE symbol = ? OR code = ? LIMIT 1") { _stmt ->
        _stmt.bindText(1, symbol)
        _stmt.bindText(2, symbol)
      }.firstOrNull()

  /**
   * Returns null when no row has that remote id, or when its localId is null.
   */
  public override fun findLocalId(remoteId: Long): Long? = performBlocking(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT localId FROM currency WHERE remoteId=?")
    try {
      _stmt.bindLong(1, remoteId)
      if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0) else null
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Room asks for this list when it builds the DAO. The currency rows need no converter classes.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
