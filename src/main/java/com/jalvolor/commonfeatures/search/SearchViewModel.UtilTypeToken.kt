/*
 * Kodein type reference capturing CurrencyAmountFormatter as a generic type for dependency lookup.
 */
package com.jalvolor.commonfeatures.search

import com.jalvolor.util.CurrencyAmountFormatter
import org.kodein.type.TypeReference

class UtilTypeToken : TypeReference<CurrencyAmountFormatter>()
