package app.filters

import com.jalvolor.models.Currency2

interface CurrencyRatesRemoteSource {
    /**
     * The map, its keys and its rate values may all be null.
     */
    suspend fun getCurrencyRates(currencyCodeForRequest: String): MutableMap<String?, Double?>?
    suspend fun getCurrencies(): List<Currency2>?
}
