/*
 * Fetches exchange rates and the currency list through the currency service, wrapping each call in
 * safeApiCallIgnoringNotFound with an endpoint label. Each method returns the response's data, or
 * null when the wrapper returns null.
 */
package com.jalvolor.retrofit.datasource

import api3.CurrencyService
import com.jalvolor.common.util.safeApiCallIgnoringNotFound
import com.jalvolor.models.Currency
import app.filters.CurrencyRatesRemoteSource

class CurrencyRepository (private val currenciesApi: CurrencyService) : CurrencyRatesRemoteSource {

    override suspend fun getCurrencyRates(currencyCodeForRequest: String): Map<String, Double>? {
        return when (val exchangeRates = safeApiCallIgnoringNotFound({ currenciesApi.getExchangeRates(currencyCodeForRequest) }, "/currencies/exchangeRates")) {
            null -> null
            else -> exchangeRates.data
        }
    }

    override suspend fun getCurrencies(): List<Currency>? {
        return when (val currencies = safeApiCallIgnoringNotFound({ currenciesApi.getCurrencies() }, "/currencies")) {
            null -> null
            else -> currencies.data?.mapNotNull { it.toCurrencyModel() }
        }
    }
}
