/*
 * Captures LocaleNumberFormatter as a Kodein type token, so its generic type survives erasure.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.util.formatter.LocaleNumberFormatter
import org.kodein.type.TypeReference

class DealEditFormatterTypeToken : TypeReference<LocaleNumberFormatter>()
