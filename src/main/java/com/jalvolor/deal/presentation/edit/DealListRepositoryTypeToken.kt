/*
 * Captures the CustomFieldRepository type for Kodein lookups through a TypeReference subclass.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.repositories.CustomFieldRepository
import org.kodein.type.TypeReference

class DealListRepositoryTypeToken : TypeReference<CustomFieldRepository>()
