/*
 * Kodein type token whose generic supertype names CurrencyRepository as the requested type.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.repositories.CurrencyRepository
import org.kodein.type.TypeReference

class DealRepositoryTypeToken : TypeReference<CurrencyRepository>()
