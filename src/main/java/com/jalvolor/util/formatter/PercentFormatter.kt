/*
 * Supplies a locale percent format to the base class, so a US locale prints 0.25 as "25%".
 */
package com.jalvolor.util.formatter

import com.jalvolor.utils.LocaleManager as LanguageUtils
import java.text.NumberFormat

class PercentFormatter(private val languageUtils: LanguageUtils) : BaseNumberFormatter() {

      override fun createFormat(): NumberFormat {
            return NumberFormat.getPercentInstance(languageUtils.getCurrentLocale())
      }
}
