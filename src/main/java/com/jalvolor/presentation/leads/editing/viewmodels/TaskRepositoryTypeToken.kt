/*
 * Captures the LeadRepository type as a Kodein type reference for lookups.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import com.jalvolor.repositories.LeadRepository
import org.kodein.type.TypeReference

class TaskRepositoryTypeToken : TypeReference<LeadRepository>()
