/*
 * Subclassing Kodein's TypeReference keeps EntityDao as a full runtime type for type-keyed
 * lookups.
 */
package com.jalvolor.projects.presentation.projectdetails

import com.jalvolor.repositories.EntityDao
import org.kodein.type.TypeReference

class OwnerRepositoryTypeToken : TypeReference<EntityDao>()
