/*
 * Kodein type reference that captures PersonRepository as its full type.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import com.jalvolor.repositories.PersonRepository

import org.kodein.type.TypeReference

class LeadRepositoryTypeToken : TypeReference<PersonRepository>()
