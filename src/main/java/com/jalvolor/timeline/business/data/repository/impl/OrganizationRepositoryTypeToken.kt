/*
 * Subclassing TypeReference keeps OrganizationRepository as a type Kodein can resolve.
 */
package com.jalvolor.timeline.business.data.repository.impl

import app.data.repository.OrganizationRepository
import org.kodein.type.TypeReference

class OrganizationRepositoryTypeToken : TypeReference<OrganizationRepository>()
