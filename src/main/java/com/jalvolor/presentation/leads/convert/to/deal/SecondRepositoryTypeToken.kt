/*
 * Kodein type reference that captures OrganizationRepository as its full type.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import com.jalvolor.repositories.OrganizationRepository

import org.kodein.type.TypeReference

class SecondRepositoryTypeToken : TypeReference<OrganizationRepository>()
