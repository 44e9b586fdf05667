/*
 * Captures the LeadRepository type as a Kodein TypeReference for type-keyed lookups.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import com.jalvolor.repositories.LeadRepository
import org.kodein.type.TypeReference

class LeadRepositoryTypeToken2 : TypeReference<LeadRepository>()
