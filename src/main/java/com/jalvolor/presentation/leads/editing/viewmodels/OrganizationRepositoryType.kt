/*
 * Kodein type token capturing PersonRepository for generic-safe binding and lookup.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import com.jalvolor.repositories.PersonRepository
import org.kodein.type.TypeReference

internal class OrganizationRepositoryType : TypeReference<PersonRepository>()
