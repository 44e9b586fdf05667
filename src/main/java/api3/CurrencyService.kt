/*
 * Fetches the currency list, and the exchange rates for one currency code given as a query,
 * returned as doubles keyed by string.
 */
package api3

import app.api.model.CurrencyEntity
import app.api.response.SimpleListResponse
import app.api.response.SingleItemResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface CurrencyService {

	@GET("currencies")
	suspend fun getCurrencies(): SimpleListResponse<CurrencyEntity>

	@GET("currencies/exchangeRates")
	suspend fun getExchangeRates(@Query("currency") currencyCodeForRequest: String): SingleItemResponse<Map<String, Double>>
}
