/*
 * Kodein type token capturing CurrencyRepository for generic-safe binding and lookup.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import com.jalvolor.repositories.CurrencyRepository
import org.kodein.type.TypeReference

class DealRepositoryType : TypeReference<CurrencyRepository>()
