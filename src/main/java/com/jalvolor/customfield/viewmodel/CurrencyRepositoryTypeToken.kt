/*
 * Subclassing TypeReference keeps the CurrencyRepository type available to Kodein at runtime.
 */
package com.jalvolor.customfield.viewmodel

import currency.CurrencyRepository
import org.kodein.type.TypeReference

class CurrencyRepositoryTypeToken : TypeReference<CurrencyRepository>()
