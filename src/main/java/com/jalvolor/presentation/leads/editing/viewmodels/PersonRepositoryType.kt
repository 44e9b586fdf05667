/*
 * Kodein type token capturing OrganizationRepository for generic-safe binding and lookup.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import com.jalvolor.repositories.OrganizationRepository
import org.kodein.type.TypeReference

internal class PersonRepositoryType : TypeReference<OrganizationRepository>()
