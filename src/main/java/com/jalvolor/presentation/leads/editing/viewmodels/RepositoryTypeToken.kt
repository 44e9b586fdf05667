/*
 * Captures the LeadSyncRepositoryImpl type as a Kodein type reference for lookups.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import com.jalvolor.repositories.LeadSyncRepositoryImpl
import org.kodein.type.TypeReference

class RepositoryTypeToken : TypeReference<LeadSyncRepositoryImpl>()
