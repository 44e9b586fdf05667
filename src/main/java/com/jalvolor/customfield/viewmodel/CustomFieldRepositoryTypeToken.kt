/*
 * Subclassing TypeReference keeps the CustomFieldRepository type available to Kodein at runtime.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.repositories.CustomFieldRepository
import org.kodein.type.TypeReference

class CustomFieldRepositoryTypeToken : TypeReference<CustomFieldRepository>()
