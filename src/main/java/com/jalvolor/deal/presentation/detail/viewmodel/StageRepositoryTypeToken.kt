/*
 * Kodein type token whose supertype argument is StageRepository.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.repositories.StageRepository
import org.kodein.type.TypeReference

class StageRepositoryTypeToken : TypeReference<StageRepository>()
