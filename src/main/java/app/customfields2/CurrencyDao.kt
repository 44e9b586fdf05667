/*
 * Maps the three sync hooks inherited from SyncEntityHelper onto currency persistence calls.
 * getRemoteId inserts the entity and returns insertCurrency's Long, updateRemoteEntity spreads the
 * entity's fields into updateCurrency with the caller's remoteId, and updateLocalEntity passes the
 * whole entity to replaceCurrency.
 */
package app.customfields2

import app.activity4.CurrencyRoom

public abstract class CurrencyDao : SyncEntityHelper<CurrencyRoom>()  {
  public abstract fun insertCurrency(item: CurrencyRoom): Long

  public abstract fun updateCurrency(
    remoteId: Long,
    objectState: Int?,
    code: String?,
    name: String?,
    symbol: String?,
    decimalPoints: Int,
    rateToDefault: Double,
    isActive: Boolean,
    isCustom: Boolean,
  )

  public abstract fun replaceCurrency(item: CurrencyRoom)

  public abstract fun getAll(): List<CurrencyRoom>

  public abstract fun getByCode(code: String): CurrencyRoom?

  public abstract fun getBySymbol(symbol: String): CurrencyRoom?

  public override fun getRemoteId(entity: CurrencyRoom): Long {
    return insertCurrency(entity)
  }

  public override fun updateRemoteEntity(remoteId: Long, entity: CurrencyRoom) {
    // The arguments must follow updateCurrency's parameter order, and only the remoteId argument
    // identifies which row is meant.
    updateCurrency(remoteId, entity.objectState, entity.code, entity.name, entity.symbol, entity.decimalPoints, entity.rateToDefault, entity.isActive, entity.isCustom)
  }

  public override fun updateLocalEntity(entity: CurrencyRoom) {
    replaceCurrency(entity)
  }
}
