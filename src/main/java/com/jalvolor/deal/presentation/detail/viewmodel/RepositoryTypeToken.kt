/*
 * Type token for DealRepository, kept at runtime by subclassing TypeReference.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.repositories.DealRepository
import org.kodein.type.TypeReference

class RepositoryTypeToken : TypeReference<DealRepository>()
