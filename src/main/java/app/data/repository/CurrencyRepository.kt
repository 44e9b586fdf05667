package app.data.repository

import com.jalvolor.models.Currency

/**
 * Currency lookup and storage; both lookups may find nothing and return null.
 */
interface CurrencyRepository {
    suspend fun saveAll(model: List<Currency>)
    suspend fun getAll(): List<Currency>

    suspend fun findByCode(code: String?): Currency?

    /**
     * May return null, so callers must handle a symbol with no code.
     */
    suspend fun findCodeBySymbol(symbol: String?): String?
}
