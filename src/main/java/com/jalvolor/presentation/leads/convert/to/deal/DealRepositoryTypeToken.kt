/*
 * Captures the StageRepository type as a Kodein TypeReference for type-keyed lookups.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import com.jalvolor.repositories.StageRepository
import org.kodein.type.TypeReference

class DealRepositoryTypeToken : TypeReference<StageRepository>()
