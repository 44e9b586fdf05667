/*
 * Keeps a local currency table in step with a remote source and serves reads from it.
 * updateCurrencies fetches the list, fetches rates for the stored default code when that names a
 * non-custom currency, writes the rates onto the fetched objects, then saves them all. The read
 * methods query the local source on the provider's io context.
 */
package com.jalvolor.repositories

import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.models.Currency
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import id.CoroutineContextProvider
import kotlinx.coroutines.withContext
import app.data.repository.CurrencyRepository as CurrencyLocalSource
import app.filters.CurrencyRatesRemoteSource

class CurrencyRepository(
    private val localSource: CurrencyLocalSource,
    private val remoteSource: CurrencyRatesRemoteSource,
    private val transactionManager: TransactionRunner,
    private val sessionPrefs: PreferencesStorage,
    private val coroutineContextProvider: CoroutineContextProvider,
) {

    suspend fun updateCurrencies() {
        // If the remote list is null, nothing else is fetched or saved and the local table stays
        // as it was.
        val currencies = remoteSource.getCurrencies() ?: return

        // When no usable code is found or the rates come back null, the currencies are still saved
        // with whatever rateToDefault they arrived with.
        findSelectedCurrencyCode(currencies)?.let { currencyCode ->
            remoteSource.getCurrencyRates(currencyCode)?.let { rates ->
                applyExchangeRates(currencies, rates)
            }
        }

        // Saving has to come after applyExchangeRates, because the rates are set on these same
        // objects in place.
        transactionManager.runInTransaction {
            localSource.saveAll(currencies)
        }
    }

    suspend fun getCurrencies(): List<Currency> {
        return withContext(coroutineContextProvider.io) {
            localSource.getAll()
        }
    }

    suspend fun getCurrencyByCode(code: String): Currency? {
        return withContext(coroutineContextProvider.io) {
            localSource.findByCode(code)
        }
    }

    suspend fun getCurrencyCodeBySymbol(symbol: String): String? {
        return withContext(coroutineContextProvider.io) {
            localSource.findCodeBySymbol(symbol)
        }
    }

    suspend fun getSelectedCurrency(): Currency? {
        // Unlike findSelectedCurrencyCode, this lookup does not skip custom currencies.
        val accountName = sessionPrefs.defaultCurrencyCode ?: return null
        return getCurrencyByCode(accountName)
    }

    // The first currency with the stored code is used; a custom currency yields no code.
    private fun findSelectedCurrencyCode(allCurrencies: List<Currency>): String? {
        val accountName = sessionPrefs.defaultCurrencyCode ?: return null
        return allCurrencies
            .find { it.code == accountName }
            ?.takeIf { !it.isCustom }
            ?.code
    }

    private fun applyExchangeRates(
        currencies: List<Currency>,
        rates: Map<String, Double>,
    ) {
        currencies.forEach { currency ->
            if (rates.containsKey(currency.code)) {
                // A currency missing from the map keeps its previous rate; rates {EUR=0.9} changes
                // only the currency whose code is EUR.
                currency.rateToDefault = rates[currency.code] ?: return@forEach
            }
        }
    }

    fun getLocalSource(): CurrencyLocalSource = localSource
}
