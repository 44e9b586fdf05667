/*
 * Fetches a rate map for one currency code and the currency list, both nullable.
 */
package app.filters

import com.jalvolor.models.Currency

interface CurrencyRatesRemoteSource {
    suspend fun getCurrencyRates(currencyCodeForRequest: String): Map<String, Double>?
    suspend fun getCurrencies(): List<Currency>?
}
