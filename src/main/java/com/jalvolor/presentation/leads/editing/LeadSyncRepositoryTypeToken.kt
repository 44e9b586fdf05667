/*
 * Captures the concrete LeadSyncRepositoryImpl type as a Kodein reference for injection.
 */
package com.jalvolor.presentation.leads.editing

import com.jalvolor.repositories.LeadSyncRepositoryImpl
import org.kodein.type.TypeReference

class LeadSyncRepositoryTypeToken : TypeReference<LeadSyncRepositoryImpl>()
