/*
 * Lazily builds one NumberFormat per instance through the subclass's createFormat, then reuses it.
 * Every getNumberFormat call reconfigures its fraction digits for the given currency and returns
 * that same object, so settings from one call carry into the next.
 */
package com.jalvolor.util.formatter

import com.jalvolor.models.Currency
import java.text.NumberFormat

abstract class BaseNumberFormatter {

      companion object

      private var format: NumberFormat? = null

      /**
       * Falls back from the currency's decimalPoints to the default's, then to 2, so a null
       * currency yields two digits.
       */
      private fun fractionDigits(currency: Currency?, defaultCurrency: Currency? = null): Int {
            return when {
                  currency != null -> currency.decimalPoints
                  defaultCurrency != null -> defaultCurrency.decimalPoints
                  else -> 2
            }
      }

      @JvmName("sharedFormat")
      private fun getFormat(): NumberFormat? {
            if (format == null) {
                  format = createFormat()
            }

            return format
      }

      abstract fun createFormat(): NumberFormat

      open fun formatNumber(value: Double): String? {
            return formatWithCurrency(value, null)
      }

      open fun formatWithCurrency(value: Double, currency: Currency?): String? {
            return getNumberFormat(currency)?.format(value)
      }

      /**
       * With minimum 0 and maximum 2, 12.5 prints as 12.5 rather than 12.50.
       */
      fun getNumberFormat(currency: Currency?): NumberFormat? {
            getFormat()?.minimumFractionDigits = 0
            getFormat()?.maximumFractionDigits = fractionDigits(currency)
            return getFormat()
      }
}
