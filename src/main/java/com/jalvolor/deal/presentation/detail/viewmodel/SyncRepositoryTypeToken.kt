/*
 * Type token naming SyncRepository for Kodein through TypeReference.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.repositories.SyncRepository
import org.kodein.type.TypeReference

class SyncRepositoryTypeToken : TypeReference<SyncRepository>()
