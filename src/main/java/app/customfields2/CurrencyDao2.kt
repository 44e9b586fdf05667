/*
 * Reads and writes currency rows, which have a localId and are matched to server records by
 * remoteId. A caller can resolve localId from remoteId, then insert a new row or update the
 * existing one by remoteId. Reads return active currencies, or one currency found by code or
 * symbol.
 */
package app.customfields2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.activity4.CurrencyRoom

@Dao
abstract class CurrencyDao2 {

    /**
     * Returns null when no row has this remoteId.
     */
    @Query("SELECT localId FROM currency WHERE remoteId=:remoteId")
    abstract fun findLocalId(remoteId: Long): Long?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertCurrency(item: CurrencyRoom): Long

    /**
     * Matches rows by primary key; with IGNORE, a constraint conflict skips the row instead of
     * throwing.
     */
    @Update(onConflict = OnConflictStrategy.IGNORE)
    abstract fun replaceCurrency(item: CurrencyRoom)

    /**
     * Overwrites the listed columns on every row with this remoteId and leaves localId unchanged.
     */
    @Query("""
    UPDATE currency SET
        objectState=:objectState,
        code=:code,
        name=:name,
        symbol=:symbol,
        decimalPoints=:decimalPoints,
        rateToDefault=:rateToDefault,
        isActive=:isActive,
        isCustom=:isCustom
    WHERE remoteId=:remoteId
    """)
    abstract fun updateCurrency(
        remoteId: Long,
        objectState: Int?,
        code: String,
        name: String,
        symbol: String?,
        decimalPoints: Int,
        rateToDefault: Double,
        isActive: Boolean,
        isCustom: Boolean,
    )

    /**
     * Only rows with isActive = 1; inactive currencies are left out.
     */
    @Query("SELECT * FROM currency WHERE isActive = 1")
    abstract fun getAll(): List<CurrencyRoom>

    /**
     * Only the stored code is upper-cased, so the argument must already be upper case: "usd" never
     * matches a stored "USD".
     */
    @Query("SELECT * FROM currency WHERE upper(code) = :code LIMIT 1")
    abstract fun getByCode(code: String): CurrencyRoom?

    @Query("SELECT * FROM currency WHERE symbol = :symbol OR code = :symbol LIMIT 1")
    abstract fun getBySymbol(symbol: String): CurrencyRoom?
}
