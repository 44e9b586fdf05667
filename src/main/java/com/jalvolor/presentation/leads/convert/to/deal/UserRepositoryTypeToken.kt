/*
 * Captures the DealRepository type as a Kodein TypeReference for type-keyed lookups.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import com.jalvolor.repositories.DealRepository
import org.kodein.type.TypeReference

class UserRepositoryTypeToken : TypeReference<DealRepository>()
