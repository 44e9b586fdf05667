/*
 * Captures the CustomFieldRepository type as a Kodein type reference for lookups.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import com.jalvolor.repositories.CustomFieldRepository
import org.kodein.type.TypeReference

class LeadRepositoryTypeToken : TypeReference<CustomFieldRepository>()
