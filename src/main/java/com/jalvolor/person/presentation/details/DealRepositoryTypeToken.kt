/*
 * Captures DealRepository as a Kodein generic type reference.
 */
package com.jalvolor.person.presentation.details

import com.jalvolor.repositories.DealRepository
import org.kodein.type.TypeReference

/**
 * Its superType yields the DealRepository type.
 */
class DealRepositoryTypeToken : TypeReference<DealRepository>()
