/*
 * Captures the SyncRepository type as a Kodein TypeReference for type-keyed lookups.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import com.jalvolor.repositories.SyncRepository
import org.kodein.type.TypeReference

class SettingsRepositoryTypeToken : TypeReference<SyncRepository>()
