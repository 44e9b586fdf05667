/*
 * Captures the LeadDealLinker type as a Kodein TypeReference for type-keyed lookups.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import com.jalvolor.repositories.LeadDealLinker
import org.kodein.type.TypeReference

class ActivityRepositoryTypeToken : TypeReference<LeadDealLinker>()
