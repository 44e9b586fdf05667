/*
 * Subclassing Kodein's TypeReference keeps OrganizationRepository as a full runtime type for
 * type-keyed lookups.
 */
package com.jalvolor.projects.presentation.projectdetails

import com.jalvolor.repositories.OrganizationRepository
import org.kodein.type.TypeReference

class OrganizationRepositoryTypeToken : TypeReference<OrganizationRepository>()
