/*
 * Captures the StageRepository type for Kodein lookups through a TypeReference subclass.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.repositories.StageRepository
import org.kodein.type.TypeReference

class DealRepositoryTypeToken : TypeReference<StageRepository>()
