/*
 * Turns custom fields, BigDecimals, plain amounts and deals into currency strings. Each entry
 * point resolves a Currency through the repository, then formatCurrency renders the value with the
 * base class's locale currency format. It swaps the locale's symbol for the resolved currency's
 * label, or appends the label for custom currencies. Lookups run on Dispatchers.IO, except in
 * formatDealValue, which calls the repository on the caller's context.
 */
package com.jalvolor.util.formatter

import analytics3.CrashReporter
import com.jalvolor.models.Currency
import com.jalvolor.models.Deal
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.util.DateFormatter
import com.jalvolor.utils.LocaleManager as LanguageUtils
import app.customfield2.CustomField
import formatting.MonetaryFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.math.BigDecimal
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

/**
 * Formats monetary values using the user's locale and
 * the label of the given currency.
 */
class CurrencyFormatter(
      val sessionPrefs: PreferencesStorage,
      private val languageUtils: LanguageUtils,
      private val currencyRepository: CurrencyRepository
) : BaseNumberFormatter(), MonetaryFormatter {

      /**
       * Replaces commas with dots, parses, and rounds to two decimals with Locale.ROOT, so "3,456"
       * becomes "3.46" and a null value "0.00". Non-numeric text throws NumberFormatException.
       */
      private fun formatDecimalField(customField: CustomField): String {
            return String.format(
                  Locale.ROOT,
                  "%.2f",
                  (customField.value?.replace(",", ".") ?: "0.0").toDouble()
            )
      }

      override fun createFormat(): NumberFormat {
            return NumberFormat.getCurrencyInstance(languageUtils.getCurrentLocale())
      }

      /**
       * Prefers a non-empty symbol, otherwise the code; a null currency gives an empty label.
       */
      private fun currencyLabel(currency: Currency?): String {
            return when (currency) {
                  null -> ""
                  else -> if (!currency.symbol.isNullOrEmpty()) currency.symbol ?: currency.code else currency.code
            }
      }

      override suspend fun formatCustomField(customField: CustomField): String {
            // Comma-decimal locales read the raw value through formatDecimalField. Other locales
            // parse it with a locale number parser, which also accepts grouping such as "1,234.5".
            // Any exception is reported and the value becomes 0.0.
            var value = try {
                  val decimalSeparator = DecimalFormatSymbols.getInstance(
                        DateFormatter(
                              languageUtils
                        ).locale
                  ).decimalSeparator

                  if (decimalSeparator == ',') {
                        formatDecimalField(customField).toDouble()
                  } else {
                        LocaleNumberFormatter(languageUtils).parser?.parse(customField.value ?: "")?.toDouble()
                              ?: 0.0
                  }
            } catch (e: Exception) {
                  CrashReporter.logError(e)
                  0.0
            }

            val currency = withContext(Dispatchers.IO) {
                  // secondaryValue holds the currency code; without it the currency is null and
                  // two fraction digits are used.
                  customField.secondaryValue?.let { currencyRepository.getCurrencyByCode(it) }
            }

            return formatCurrency(value, currency)
      }

      override suspend fun formatBigDecimal(value: BigDecimal): String {
            val currency = withContext(Dispatchers.IO) {
                  // Uses the session's default currency code when one is stored.
                  sessionPrefs.defaultCurrencyCode?.let { currencyRepository.getCurrencyByCode(it) }
            }

            return formatCurrency(value.toDouble(), currency)
      }

      override suspend fun formatAmount(value: Double, currencyCode: String): String {
            val currency = withContext(Dispatchers.IO) {
                  currencyRepository.getCurrencyByCode(currencyCode)
            }

            return formatCurrency(value, currency)
      }

      override fun formatCurrency(value: Double, currency: Currency?): String {
            val formatted = super.formatWithCurrency(value, currency)
            // Finds the symbol that the locale format inserted, looked up in the display locale,
            // so it can be swapped out below.
            val currencySymbol =
                  getNumberFormat(currency)?.currency?.getSymbol(
                        DateFormatter(
                              languageUtils
                        ).locale
                  ) ?: ""

            val currencyLabel =
                  currencyLabel(
                        currency
                  )

            // For custom currencies the locale symbol is stripped, trailing whitespace trimmed and
            // the label appended after a space. Under a US locale with label "pts", "$12.5"
            // becomes "12.5 pts". Otherwise the symbol is replaced in place.
            return if (currency?.isCustom == true) {
                  (formatted?.replace(currencySymbol, "")?.replace("\\s++$".toRegex(), "")) + " " + currencyLabel
            } else {
                  formatted?.replace(currencySymbol, currencyLabel) ?: ""
            }
      }

      override suspend fun formatDealValue(deal: Deal): String {
            val value = deal.value
            val currency = deal.currencyCode?.let { currencyRepository.getCurrencyByCode(it) }
            return formatCurrency(value, currency)
      }
}
