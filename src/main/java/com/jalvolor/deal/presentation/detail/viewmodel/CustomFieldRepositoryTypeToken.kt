/*
 * Kodein type token for CustomFieldRepository, kept at runtime by the generic supertype.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.repositories.CustomFieldRepository
import org.kodein.type.TypeReference

class CustomFieldRepositoryTypeToken : TypeReference<CustomFieldRepository>()
