/*
 * Subclassing TypeReference keeps the OrganizationRepository type available to Kodein at runtime.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.repositories.OrganizationRepository
import org.kodein.type.TypeReference

class OrganizationRepositoryTypeToken : TypeReference<OrganizationRepository>()
