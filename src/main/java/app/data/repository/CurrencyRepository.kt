package app.data.repository

import com.jalvolor.models.Currency2

/**
 * Currency lookup and storage; findByCode returns non-null while findCodeBySymbol may not.
 */
interface CurrencyRepository {
    suspend fun saveAll(model: List<Currency2>)
    suspend fun getAll(): List<Currency2>

    suspend fun findByCode(code: String): Currency2

    /**
     * May return null, so callers must handle a symbol with no code.
     */
    suspend fun findCodeBySymbol(symbol: String): String?
}
