package com.jalvolor.room.datasources

import app.customfields2.CurrencyDao
import app.data.repository.CurrencyRepository
import com.jalvolor.models.Currency
import java.util.Locale

class CurrencyRoomDataSource(private val dao: CurrencyDao) : CurrencyRepository {

    override suspend fun findByCode(code: String?): Currency? {
        if (code == null) return null
        // The code is upper-cased with the root locale before lookup, so "usd" finds a row
        // stored as "USD".
        return dao.getByCode(code.uppercase(Locale.ROOT))?.toCurrencyModel()
    }

    override suspend fun getAll(): List<Currency> {
        return dao.getAll().map { it.toCurrencyModel() }
    }

    override suspend fun saveAll(model: List<Currency>) {
        val entities = model.map { it.toCurrencyEntity() }
        // Expects one id per entity in the same order; fewer ids leave later models unchanged.
        val ids = dao.saveAll(entities)
        // Write the generated row ids back onto the models, in insertion order
        ids.forEachIndexed { index, id ->
            model[index].id = id
        }
    }

    /**
     * A null symbol returns null without querying; only the matched row's code is returned.
     */
    override suspend fun findCodeBySymbol(symbol: String?): String? {
        if (symbol == null) return null
        return dao.getBySymbol(symbol)?.code
    }
}
