package com.jalvolor.presentation.leads.convert.to.deal

import com.jalvolor.repositories.CurrencyRepository

import org.kodein.type.TypeReference

/**
 * Kodein type token for CurrencyRepository, captured through the subclass's generic supertype.
 */
class ThirdRepositoryTypeToken : TypeReference<CurrencyRepository>()
