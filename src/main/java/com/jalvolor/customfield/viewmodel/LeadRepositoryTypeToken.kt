/*
 * Subclassing TypeReference keeps the LeadRepository type available to Kodein at runtime.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.repositories.LeadRepository
import org.kodein.type.TypeReference

class LeadRepositoryTypeToken : TypeReference<LeadRepository>()
