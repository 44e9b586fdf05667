/*
 * Formats money amounts for display, treating null and zero specially: one method returns null for
 * them, the other builds a zero string from the currency's symbol.
 */
package com.jalvolor.util

import com.jalvolor.repositories.CurrencyRepository
import formatting.MonetaryFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CurrencyAmountFormatter(
    private val valueFormatter: MonetaryFormatter,
    private val currencyRepository: CurrencyRepository,
) {
    suspend fun formatNonZeroAmount(amount: Double?, currency: String?): String? {
        return if (amount == null || amount == 0.0) {
            null
        } else {
            valueFormatter.formatAmount(amount, currency.orEmpty())
        }
    }

    suspend fun formatAmountOrZero(amount: Double?, currencyCode: String?): String =
        if (amount == null || amount == 0.0) {
            // The currency lookup runs on the IO dispatcher; a null or unknown code falls back to
            // the selected currency, and with no currency at all the result is just "0".
            withContext(Dispatchers.IO) {
                val currencyObj = currencyCode?.let { currencyRepository.getCurrencyByCode(it) }
                    ?: currencyRepository.getSelectedCurrency()
                ("0${currencyObj?.symbol ?: ""}")
            }
        } else {
            valueFormatter.formatAmount(amount, currencyCode.orEmpty())
        }
}
