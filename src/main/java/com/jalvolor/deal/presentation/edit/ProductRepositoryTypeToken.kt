/*
 * Captures the OrganizationRepository type for Kodein lookups through a TypeReference subclass.
 */
package com.jalvolor.deal.presentation.edit

import app.products.OrganizationRepository
import org.kodein.type.TypeReference

class ProductRepositoryTypeToken : TypeReference<OrganizationRepository>()
