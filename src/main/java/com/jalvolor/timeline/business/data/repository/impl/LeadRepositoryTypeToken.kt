/*
 * Subclassing TypeReference keeps LeadRepository as a type Kodein can look up.
 */
package com.jalvolor.timeline.business.data.repository.impl

import com.jalvolor.repositories.LeadRepository
import org.kodein.type.TypeReference

class LeadRepositoryTypeToken : TypeReference<LeadRepository>()
