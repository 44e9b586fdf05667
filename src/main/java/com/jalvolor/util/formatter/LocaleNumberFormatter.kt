/*
 * Parses and prints plain numbers for the current app locale. parser is the base class's shared
 * format, configured once at construction for two fraction digits. formatNumber and parsing
 * therefore share that object.
 */
package com.jalvolor.util.formatter

import analytics3.CrashReporter
import com.jalvolor.utils.LocaleManager as LanguageUtils
import app.customfield2.CustomField
import java.text.NumberFormat
import java.text.ParseException

class LocaleNumberFormatter(private val languageUtils: LanguageUtils) : BaseNumberFormatter() {

      companion object

      val parser = getNumberFormat(null)

      override fun createFormat(): NumberFormat {
            return NumberFormat.getInstance(languageUtils.getCurrentLocale())
      }

      fun parseCustomField(customField: CustomField): String? {
            val doubleValue = try {
                  customField.value?.toDouble() ?: 0.0
            } catch (e: NumberFormatException) {
                  CrashReporter.logError(e)
                  0.0
            }
            return formatNumber(doubleValue)
      }

      fun formatFull(value: Double): String {
            val numberFormat = createFormat()

            numberFormat.isGroupingUsed = false

            // Fractional values allow up to 340 digits, so 0.12345 prints fully instead of the
            // default-rounded 0.123.
            if (value % 1 != 0.0) {
                  numberFormat.maximumFractionDigits = 340
            }

            return numberFormat.format(value)
      }

      fun parseNumber(text: String): Double {
            // Keeps digits, dots, commas, hyphen and Unicode minus, dropping symbols and spaces.
            // Text with none of these returns 0.0 without parsing.
            val cleanValue = text.replace(Regex("[^0-9.,\u2212-]*"), "")

            var number: Double = 0.0
            if (cleanValue.isNotEmpty()) {
                  try {
                        number = parser?.parse(cleanValue)?.toDouble() ?: 0.0
                  } catch (e: ParseException) {
                        CrashReporter.logError(e)
                        return number
                  }
            }

            return number
      }
}
