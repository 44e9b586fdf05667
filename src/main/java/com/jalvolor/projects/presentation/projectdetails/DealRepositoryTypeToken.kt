/*
 * Subclassing Kodein's TypeReference keeps DealRepository as a full runtime type for type-keyed
 * lookups.
 */
package com.jalvolor.projects.presentation.projectdetails

import com.jalvolor.repositories.DealRepository
import org.kodein.type.TypeReference

class DealRepositoryTypeToken : TypeReference<DealRepository>()
