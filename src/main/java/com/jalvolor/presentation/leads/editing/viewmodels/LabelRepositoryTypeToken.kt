/*
 * Captures the EntityDao type as a Kodein type reference for lookups.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import com.jalvolor.repositories.EntityDao
import org.kodein.type.TypeReference

class LabelRepositoryTypeToken : TypeReference<EntityDao>()
